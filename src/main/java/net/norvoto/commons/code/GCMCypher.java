package net.norvoto.commons.code;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class GCMCypher {

    private static final String ALGORYTHM = "AES/GCM/NoPadding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final int KEY_LENGTH = 128;
    private static final int KEY_BYTE_LENGTH = KEY_LENGTH / 8;
    private static final int GCM_IV_LENGTH = 12;

    /**
     * Encrypts some data with AES in GCM mode.
     *
     * @param data
     * @param secretKey ensure this can only be used once for a given IV
     * (Initialization Vector): with the same Key you must not encrypt two
     * messages with the same IV!
     * @return initilization vector + cypher data & gcm tag
     * @throws Exception
     */
    public final byte[] encrypt(byte[] data, SecretKey secretKey) throws Exception {
        // random init vector
        byte[] iv = new byte[GCM_IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(ALGORYTHM);

        // KEY_LENGTH is used here as the authentication tag length in bits, giving a 16-byte tag
        // appended by doFinal.
        GCMParameterSpec parameterSpec = new GCMParameterSpec(KEY_LENGTH, iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameterSpec);
        byte[] cypherData = cipher.doFinal(data);

        //concatenate IV + cypher data
        byte[] composit = new byte[iv.length + cypherData.length];
        System.arraycopy(iv, 0, composit, 0, iv.length);
        System.arraycopy(cypherData, 0, composit, iv.length, cypherData.length);
        return composit;
    }

    public final byte[] decrypt(byte[] cipherMessage, SecretKey secretKey) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORYTHM);

        // Reads the IV from the first GCM_IV_LENGTH bytes, matching the layout written by encrypt.
        AlgorithmParameterSpec gcmIv = new GCMParameterSpec(KEY_LENGTH, cipherMessage, 0, GCM_IV_LENGTH);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmIv);

        //cipherMessage = cipherMessage offset by IV (since it was appended to it on encrypt)
        return cipher.doFinal(cipherMessage, GCM_IV_LENGTH, cipherMessage.length - GCM_IV_LENGTH);
    }

    /**
     * Create a new random AES key of KEY_BYTE_LENGTH bytes. Store this/remember
     * it, you will need the same key to decrypt your data.
     */
    public final static byte[] createRandomKey() {
        // 16 bytes, an AES-128 key, to be wrapped as a SecretKeySpec before encrypt or decrypt.
        byte[] key = new byte[KEY_BYTE_LENGTH];
        RANDOM.nextBytes(key);
        return key;
    }

}
