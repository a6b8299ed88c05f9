/*
 * Process-wide map from client handle to Connection. Adding a handle that is already present
 * replaces the old connection, and looking up an unknown handle gives null.
 */
package com.garvoza.sdk.devkit.mqtt

/**
 * 按 clientHandle 缓存连接
 */
class Connections private constructor() {

    private val connections = HashMap<String, Connection>()

    fun addConnection(connection: Connection) {
        connections[connection.handle] = connection
    }

    fun getConnection(handle: String): Connection? = connections[handle]

    companion object {
        private val INSTANCE = Connections()

        fun getInstance(): Connections = INSTANCE
    }
}
