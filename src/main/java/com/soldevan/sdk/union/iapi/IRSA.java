/*
 * RSA contract: parse a public key from text, then encrypt or sign strings with it into bytes.
 */
package com.soldevan.sdk.union.iapi;

import java.security.PublicKey;

/**
 * RSA加密与签名
 */
public interface IRSA {
    byte[] encrypt(String strIn, PublicKey publicKey);

    PublicKey loadPublicKey(String publicKey);

    byte[] sign(String data, PublicKey publicKey);
}
