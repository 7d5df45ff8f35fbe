package com.fenrimex.team.lexbst.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TreeMap;

import org.junit.Test;

/** The request signature: MD5 of the sorted pairs, as the callers fill their TreeMap. */
public class JsonEncryptionTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsTheSortedPairsOfTheBody() throws Exception {
        // Put in the order CPEnterSuccessActivity uses; the signature follows key order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", "t0k");
        map.put("m_id", "42");
        map.put("area_code", "城区");
        assertEquals(md5("area_code=城区&m_id=42&token=t0k"), JsonEncryption.getMd5Str(map));

        TreeMap<String, String> changed = new TreeMap<>(map);
        changed.put("m_id", "43");
        assertEquals(md5("area_code=城区&m_id=43&token=t0k"), JsonEncryption.getMd5Str(changed));
    }
}
