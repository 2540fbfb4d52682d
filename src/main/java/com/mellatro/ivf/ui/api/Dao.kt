package com.mellatro.ivf.ui.api

import io.realm.Realm
import io.realm.RealmModel

/**
 * Base of the Realm data access objects: each works on one model type in the given Realm.
 */
abstract class Dao<T : RealmModel>(protected val realm: Realm)
