/*
 * Builds a TLS SSLContext from PEM input streams, with an optional client identity and optional
 * trust anchors. PemParser splits PEM certificates into DER blocks, and each block becomes an
 * X509Certificate. A PEM key becomes a PKCS#8 spec, which an RSA KeyFactory turns into a private
 * key. Client certificates, the private key and CA certificates all go into one in-memory
 * keystore, which first feeds the key manager factory and then the trust manager factory. Each
 * stream that gets read is closed afterwards.
 */
package app.ssl

import app.device.AndroidVersions
import app.log2.Logger2
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.EncryptedPrivateKeyInfo
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

object SslContextBuilder {
    /**
     * Algorithm name for KeyManagerFactory.getInstance; nothing in this object reassigns it.
     */
    private var certificateType: String = "X509"
    private var sslProtocol: String = "TLS"

    @Throws(CertificateException::class)
    private fun parseCertificates(crt: InputStream): List<X509Certificate> {
        val certificates: List<X509Certificate>
        crt.use {
            var derBlocks = PemParser.instance.readCertificates(crt)
            certificates = derBlocks.map {
                var inputStream = BufferedInputStream(ByteArrayInputStream(it))
                var cf = CertificateFactory.getInstance("X.509")
                cf.generateCertificate(inputStream) as X509Certificate
            }
        }
        return certificates
    }
    /**
     * Each half is optional. The client part runs only when both the chain stream and the key
     * stream are given, and the trust part runs only when the CA stream is given. A null manager
     * array makes SSLContext.init search the installed providers for a default factory.
     */
    fun createSslContext(
        trustCertCollectionInputStream: InputStream?,
        keyCertChainInputStream: InputStream?,
        keyInputStream: InputStream?
    ): SSLContext {
        val keystoreType = KeyStore.getDefaultType()
        val kmf  = KeyManagerFactory.getInstance(certificateType)
        val keyStore = KeyStore.getInstance(keystoreType)
        // Loading from a null stream creates an empty keystore, and entries can only be set on a
        // KeyStore that has been loaded.
        keyStore.load(null, null)

        // client
        var keyManager: Array<KeyManager>? =  null
        if(keyCertChainInputStream != null && keyInputStream != null) {
            // This same char array protects the key entry and is passed again to kmf.init, so the
            // two uses must match.
            val password = "meiyoumima".toCharArray()

            val certChains = parseCertificates(keyCertChainInputStream)
            // Aliases come out as client0, client1 and so on, in chain order.
            certChains.forEachIndexed { index, cert ->
                val alias = "client$index"
                Logger2.info("SslContextHelper",  "set client $index as $alias")
                keyStore.setCertificateEntry(alias, cert)
            }

            val keyBytes = keyInputStream.use {
                val parser = PemParser.instance
                parser.readKey(it)
            }
            // A null password means the key bytes are used directly as an unencrypted PKCS#8
            // structure.
            var keySpec =  toKeySpec(null, keyBytes)
            // Android P and later use the default RSA provider. Earlier versions ask for the
            // provider registered as BC, and getInstance throws if no such provider is installed.
            val kf = if(AndroidVersions.isAndroidPOrLater()) {
                KeyFactory.getInstance("RSA")
            } else {
                KeyFactory.getInstance("RSA", "BC")
            }
            val key = kf.generatePrivate(keySpec)
            // The whole parsed chain is stored with the private key, and the key manager presents
            // it as this identity's certificate chain.
            keyStore.setKeyEntry("key", key, password, certChains.toTypedArray())
            Logger2.info("SslContextHelper",  "set privateKey & clients(${certChains.size})")
            kmf.init(keyStore, password)
            keyManager =kmf.keyManagers
        }

        // server
        var trustManagers: Array<TrustManager>? = null
        if(trustCertCollectionInputStream != null) {
            trustCertCollectionInputStream.use {
                // CA certificates join the same keystore, so when the trust factory is initialised
                // it also sees the client0 and later entries added above as trusted certificate
                // entries.
                val certChains = parseCertificates(it)
                certChains.forEachIndexed { index, cert ->
                    val alias = "ca$index"
                    Logger2.info("SslContextHelper",  "set ca $index as $alias")
                    keyStore.setCertificateEntry(alias, cert)
                }

                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(keyStore)
                trustManagers = factory.trustManagers
            }
        }


        val sslContext = SSLContext.getInstance(sslProtocol)
        val secureRandom = SecureRandom()
        // Each call builds a new context seeded by its own SecureRandom, and nothing is cached
        // between calls.
        sslContext.init(keyManager, trustManagers, secureRandom)

        return sslContext
    }
    @Throws(
        IOException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeySpecException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * With a password, the bytes are parsed as EncryptedPrivateKeyInfo. A PBE secret and a cipher
     * are made from the algorithm name stored in that structure, and the decrypted PKCS#8 spec is
     * returned. createSslContext only ever passes a null password.
     */
    fun toKeySpec(password: CharArray?, key: ByteArray?): PKCS8EncodedKeySpec? {
        return if (password == null) {
            PKCS8EncodedKeySpec(key)
        } else {
            val encryptedPrivateKeyInfo = EncryptedPrivateKeyInfo(key)
            val keyFactory = SecretKeyFactory.getInstance(encryptedPrivateKeyInfo.getAlgName())
            val secretKey = keyFactory.generateSecret(PBEKeySpec(password))
            val cipher = Cipher.getInstance(encryptedPrivateKeyInfo.getAlgName())
            cipher.init(Cipher.DECRYPT_MODE, secretKey, encryptedPrivateKeyInfo.getAlgParameters())
            encryptedPrivateKeyInfo.getKeySpec(cipher)
        }
    }
}
