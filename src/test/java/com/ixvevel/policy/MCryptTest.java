/*
 * Encrypts a known block with MCrypt's own key and IV, hex-encodes it, and checks that decrypt()
 * returns the plain bytes. Calling decrypt() on an empty string must throw with the message "Empty
 * string".
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCryptTest {
    @Test
    public void decryptsAndCutsOnlyTrailingZeros() throws Exception {
        MCrypt mcrypt = new MCrypt(RuntimeEnvironment.getApplication());
        byte[] plain = {'a', 'b', 0, 'c', 'd'};
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, mcrypt.keySpec, mcrypt.ivSpec);
        StringBuilder hex = new StringBuilder();
        // NoPadding accepts only whole 16-byte blocks, so the 5 bytes are zero-filled to 16 before
        // encrypting.
        for (byte b : cipher.doFinal(Arrays.copyOf(plain, 16))) {
            // Writes two lowercase hex digits per byte, giving a 32-character string for the
            // 16-byte block.
            hex.append(String.format("%02x", b));
        }
        // decrypt() must drop the 11 trailing zero bytes but keep the zero between 'b' and 'c'.
        assertArrayEquals(plain, mcrypt.decrypt(hex.toString()));

        try {
            mcrypt.decrypt("");
            fail();
        } catch (Exception e) {
            assertEquals("Empty string", e.getMessage());
        }
    }
}
