/*
 * Builds ViewModel instances for ViewModelProvider, first from an injected class-to-Provider map
 * and otherwise by reflection. The map is searched by exact class, then for the first entry whose
 * class is a subtype of the requested one. Provider failures are wrapped in RuntimeException.
 * Without any matching entry, AndroidBaseViewModel subclasses receive the Application through a
 * one-argument constructor. Every other class needs a public no-argument constructor.
 */
package com.dorratro.base.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class AppViewModelFactory @Inject
constructor(//变量名不允许修改
        private val application: Application,
        /**
         * - <class-name, Provider>
         * 该map作为一个class与构造器的映射，主要是给出了一个class 如何通过构造器来获取到实例的方法
         */
        private val container: HashMap<Class<out ViewModel>, @JvmSuppressWildcards Provider<Any>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        //first check if the model class is present in the map, and do it.
        //if it isn't present then loop over all entry set to check for assignable modelClass.
        var creator: Provider<Any>? = container[modelClass]
        if (creator == null) {
            // HashMap iteration order is unspecified, so when several registered subclasses match,
            // which provider is picked is not fixed.
            for ((key, value) in container) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                return creator.get() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        //没有对应的Provider时通过反射创建实例
        val model: ViewModel = try {
            if (AndroidBaseViewModel::class.java.isAssignableFrom(modelClass)) {
                val subclass = modelClass.getConstructor(Application::class.java)
                subclass.newInstance(application)
            } else {
                modelClass.newInstance()
            }
        } catch (e: Exception) {
            // Both a missing constructor and an exception thrown by one end up here, with the
            // class named in the message.
            throw IllegalArgumentException("failed to create model with class " + modelClass, e)
        }


        @Suppress("UNCHECKED_CAST")
        return model as T
    }
}
