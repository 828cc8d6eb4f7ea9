package net.norvoto.commons.code;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CypherUtils {

    
    public static byte[] encrypt(String algo, byte[] key, byte[] data) throws Exception {
        return doCrypto(algo, Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(String algo, byte[] key, byte[] data) throws Exception {
        return doCrypto(algo, Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] doCrypto(String algo, int cipherMode, byte[] key, byte[] data) throws Exception {
        // The key algorithm name is the part before the first slash, e.g. "AES/CBC/PKCS5Padding"
        // gives "AES".
        Key secretKey = new SecretKeySpec(key, algo.split("/")[0]);
        Cipher cipher = Cipher.getInstance(algo);
        // No parameter spec is passed, so for modes needing an IV on decrypt init throws; on
        // encrypt the provider may pick one that is not returned.
        cipher.init(cipherMode, secretKey);
        return cipher.doFinal(data);
    }

    public static void encrypt(String algo, byte[] key, File inputFile, File outputFile) throws Exception {
        doCrypto(algo, Cipher.ENCRYPT_MODE, key, inputFile, outputFile);
    }

    public static void decrypt(String algo, byte[] key, File inputFile, File outputFile) throws Exception {
        doCrypto(algo, Cipher.DECRYPT_MODE, key, inputFile, outputFile);
    }

    private static void doCrypto(String algo, int cipherMode, byte[] key, File inputFile, File outputFile) throws Exception {
        Key secretKey = new SecretKeySpec(key, algo.split("/")[0]);
        Cipher cipher = Cipher.getInstance(algo);
        cipher.init(cipherMode, secretKey);

        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            // The whole file is held in memory; a length above Integer.MAX_VALUE wraps in the int
            // cast.
            byte[] inputBytes = new byte[(int) inputFile.length()];
            // A single read may return fewer bytes than requested, leaving the tail of inputBytes
            // as zeros.
            inputStream.read(inputBytes);

            // The output file is opened only after doFinal succeeds, so a failed cipher step
            // leaves no output file.
            byte[] outputBytes = cipher.doFinal(inputBytes);

            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(outputBytes);
            }
        }
    }

    public static String publicKeyToString(PublicKey key) {
        return Base64.getEncoder().encodeToString(key.getEncoded());
    }
    
    /**
     * The key string must be standard Base64 of an X.509 SubjectPublicKeyInfo encoding; algo names
     * the key factory, e.g. "RSA".
     */
    public static PublicKey stringToPublicKey(String key, String algo) throws InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] publicBytes = Base64.getDecoder().decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algo); //DSA, RSA
        return keyFactory.generatePublic(keySpec);
    }
    
    public static PublicKey bytesToPublicKey(byte[] keyData, String algo) throws InvalidKeySpecException, NoSuchAlgorithmException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyData);
        KeyFactory keyFactory = KeyFactory.getInstance(algo); //DSA, RSA
        return keyFactory.generatePublic(keySpec);
    }
    
    public static byte[] rsaEncrypt(byte[] payload, Key key, String cipherId) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherId);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(payload);
    }
    
    public static String rsaEncrypt(String payload, Key key, String cipherId, String encoding) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherId);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The Base64 bytes are ASCII, so encoding only needs to be ASCII-compatible for this
        // string to be right.
        return new String(Base64.getEncoder().encode(cipher.doFinal(payload.getBytes(encoding))), encoding);
    }
    
    public static byte[] rsaDecrypt(byte[] encryptedPayload, Key key, String cipherId) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherId);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encryptedPayload);
    }
    
    /**
     * Reverses the string rsaEncrypt: the same cipherId and encoding must be used on both sides.
     */
    public static String rsaDecrypt(String encodedEncryptedPayload, Key key, String cipherId, String encoding) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherId);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(Base64.getDecoder().decode(encodedEncryptedPayload.getBytes(encoding)));
        return new String(result, encoding);
    }
    
    
}
