/*
 * Digest contract that returns the MD5 and the SHA-256 of a string as text.
 */
package com.soldevan.sdk.union.iapi;

/**
 * 哈希摘要
 */
public interface IHash {
    String md5(String strIn);

    String sha256(String strIn);
}
