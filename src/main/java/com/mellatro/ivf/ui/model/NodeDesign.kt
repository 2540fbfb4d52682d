/*
 * Empty abstract class with no members of its own, so it serves only as a common type.
 */
package com.mellatro.ivf.ui.model

abstract class NodeDesign {
}
