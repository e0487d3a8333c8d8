package com.dornevik.kdt.overview.model

class FunctionEntity(private var title: String?, private var icon: String?, private var action: String?, paramMap: Map<String, Any>? = null) {

    /**
     * Starts empty, so paramMap is never null even when the constructor gets null.
     */
    private var paramMap: Map<String, Any> = mutableMapOf()

    fun getTitle() = this.title

    fun getIcon() = this.icon

    fun getAction() = this.action

    fun setAction(action: String?) {
        this.action = action
    }

    init {
        if (paramMap != null) this.paramMap = paramMap
    }
}
