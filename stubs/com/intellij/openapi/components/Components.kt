// Stand-in for the IntelliJ Platform's services and persistent state.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class ComponentManager {
  private val services = HashMap<Class<*>, Any>()

  /**
   * Any class is built here on first request from its one constructor, getting this manager if it
   * takes an argument, whereas the platform serves only registered services.
   */
  fun <T : Any> getService(type: Class<T>): T = type.cast(services.getOrPut(type) {
    val constructor = type.constructors.single()
    val service = if (constructor.parameterCount == 0) constructor.newInstance() else constructor.newInstance(this)
    (service as? SimplePersistentStateComponent<*>)?.initializeComponent()
    service
  })

  fun <T : Any> getServiceIfCreated(type: Class<T>): T? = services[type]?.let(type::cast)
}

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().service()

abstract class BaseState {
  protected fun string() = property<String?>(null)
  protected fun <T> list() = property<MutableList<T>>(mutableListOf())
  protected fun <K, V> map() = property<MutableMap<K, V>>(mutableMapOf())
  protected fun <T> property(default: T): ReadWriteProperty<Any, T> = object : ReadWriteProperty<Any, T> {
    var value = default
    override fun getValue(thisRef: Any, property: KProperty<*>) = value
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) { this.value = value }
  }
}

abstract class SimplePersistentStateComponent<T : BaseState>(initialState: T) {
  var state: T = initialState
    private set

  open fun loadState(state: T) {
    this.state = state
  }

  open fun initializeComponent() {}
}
