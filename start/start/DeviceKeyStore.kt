package start

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the device's part that Robolectric lacks: Android's "AndroidKeyStore" security provider, where the
 * app keeps its secret keys (voodoo's SecureStoreManager, behind authy's stored tokens). Like the device's, it
 * takes `KeyGenerator.getInstance("AES").init(KeyGenParameterSpec)` (the JCA passes the spec on to this provider
 * when the platform's own generator refuses it), makes the key and keeps it under the spec's alias, and hands it
 * back from `KeyStore.getInstance("AndroidKeyStore")`. The keys live in this JVM's memory only. The cipher work
 * itself is the sandbox's own provider (Conscrypt, as on a device).
 *
 * Robolectric runs [onSetupApplicationState] before each test creates the app (listed in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin), so every test's device has it.
 */
class DeviceKeyStore : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        if (Security.getProvider(NAME) == null) Security.addProvider(AndroidKeyStoreProvider())
    }

    class AndroidKeyStoreProvider : Provider(NAME, "1.0", "AndroidKeyStore stand-in (in memory)") {
        init {
            putService(Spi(this, "KeyStore", NAME) { Store() })
            putService(Spi(this, "KeyGenerator", "AES") { Generator() })
        }
    }

    private class Spi(provider: Provider, type: String, algorithm: String, private val create: () -> Any) :
        Provider.Service(provider, type, algorithm, Spi::class.java.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = create()
    }

    /** AES keys for a KeyGenParameterSpec (read by its accessors: the alias and the size). */
    private class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = DEFAULT_AES_BITS
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            throw IllegalStateException("AndroidKeyStore keys need a KeyGenParameterSpec")
        }

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params ?: throw java.security.InvalidAlgorithmParameterException("no KeyGenParameterSpec")
            val alias = runCatching { spec.javaClass.getMethod("getKeystoreAlias").invoke(spec) as String }
                .getOrElse { throw java.security.InvalidAlgorithmParameterException("not a KeyGenParameterSpec: $spec") }
            val size = spec.javaClass.getMethod("getKeySize").invoke(spec) as Int
            this.alias = alias
            this.bits = if (size > 0) size else DEFAULT_AES_BITS
            if (random != null) this.random = random
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            throw IllegalStateException("AndroidKeyStore keys need a KeyGenParameterSpec")
        }

        override fun engineGenerateKey(): SecretKey {
            val alias = checkNotNull(alias) { "not initialised" }
            val key = SecretKeySpec(ByteArray(bits / 8).also { random.nextBytes(it) }, "AES")
            keys[alias] = key
            created[alias] = Date()
            return key
        }
    }

    /** The keystore view of the keys made above. */
    private class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = created[alias]
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as? SecretKey ?: throw java.security.KeyStoreException("secret keys only")
            created[alias] = Date()
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw java.security.KeyStoreException("keys are made inside the keystore")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw java.security.KeyStoreException("secret keys only")
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
            created.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) =
            throw UnsupportedOperationException("the AndroidKeyStore is not stored to a stream")
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    private companion object {
        const val NAME = "AndroidKeyStore"
        const val DEFAULT_AES_BITS = 128
        val keys = ConcurrentHashMap<String, SecretKey>()
        val created = ConcurrentHashMap<String, Date>()
    }
}
