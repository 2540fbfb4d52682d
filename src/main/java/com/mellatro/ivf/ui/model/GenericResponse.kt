package com.mellatro.ivf.ui.model

/**
 * A response whose body is not read, only its success.
 */
class GenericResponse
