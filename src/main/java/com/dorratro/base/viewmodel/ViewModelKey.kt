/*
 * Dagger map key that ties a ViewModel class to its binding, for class-keyed maps such as the one
 * AppViewModelFactory takes.
 */
package com.dorratro.base.viewmodel

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.reflect.KClass

@MapKey
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER)
public annotation class ViewModelKey(val value: KClass<out ViewModel>)
