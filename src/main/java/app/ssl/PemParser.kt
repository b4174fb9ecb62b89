package app.ssl

import java.io.InputStream
import java.util.Base64

/**
 * Reads PEM text: the DER bytes of each "-----BEGIN <type>-----" block, in file order.
 */
class PemParser private constructor() {
    companion object {
        val instance = PemParser()
    }

    fun readCertificates(input: InputStream): List<ByteArray> = readBlocks(input, "CERTIFICATE")

    /** An unencrypted PKCS#8 "PRIVATE KEY" block. */
    fun readKey(input: InputStream): ByteArray =
        readBlocks(input, "PRIVATE KEY").firstOrNull() ?: throw IllegalArgumentException("no PRIVATE KEY block")

    private fun readBlocks(input: InputStream, type: String): List<ByteArray> =
        Regex("-----BEGIN $type-----(.*?)-----END $type-----", RegexOption.DOT_MATCHES_ALL)
            .findAll(String(input.readBytes(), Charsets.US_ASCII))
            .map { Base64.getMimeDecoder().decode(it.groupValues[1]) }
            .toList()
}
