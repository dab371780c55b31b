/*
 * Uses a content provider only as a startup hook that registers the application Context with
 * Injection, so the data operations answer null or zero. Android calls attachInfo first, which
 * rejects missing provider info or an authority equal to the class's qualified name. Its super
 * call then runs onCreate, which registers a registry whose generate returns the captured context
 * for Context and null for any other class.
 */
package com.obdator.voodoo

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registered
import com.obdator.voodoo.structure.registry.Registry
import kotlin.reflect.KClass

class VoodooProvider : ContentProvider() {

    companion object {
        const val TAG = "VoodooContextProvider"
        const val INCORRECT_AUTHORITY = "Incorrect provider authority. Double check applicationId in build.gradle"
        const val NON_NULL_INFO = "Requires non-null providerInfo"
    }

    override fun onCreate(): Boolean {
        // The context read here is captured by the anonymous registry, so every later Context
        // lookup returns this same object.
        registerContextInjection(context)

        return true
    }

    private fun registerContextInjection(context: Context?) {
        Injection.register(object : Registry() {
            init {
                addToRegistry(Registered(Context::class, MEMORY_MODEL.KEEP, false))
            }

            override fun generate(cast: KClass<*>): Any? {
                return when (cast) {
                    // This may be null, since ContentProvider's context getter is nullable before
                    // the provider is attached.
                    Context::class -> context
                    else -> null
                }
            }
        })
    }

    /**
     * The provider serves no data, so each query, insert, delete and update below is a no-op.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        // Both checks run before super.attachInfo, so a bad setup stops before onCreate and the
        // Context is never registered.
        if (info == null) throw IllegalStateException("$TAG | $NON_NULL_INFO")

        // An authority equal to the bare class name means the applicationId prefix is missing
        if (this::class.qualifiedName == info.authority) throw IllegalStateException("$TAG | $INCORRECT_AUTHORITY")

        super.attachInfo(context, info)
    }
}
