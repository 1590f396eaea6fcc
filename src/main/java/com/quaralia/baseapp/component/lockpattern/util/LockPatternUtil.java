package com.quaralia.baseapp.component.lockpattern.util;

import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.workplatform.util.CommonInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * A gesture is stored as the SHA-1 hash of its cell indexes (0-8, row by row), in ACache under
 * the logged-in user's key.
 */
public class LockPatternUtil
{
    /**
     * Cache key of the logged-in user's gesture, e.g. "abc_gesturePassword" for loginid "abc".
     * Requires a logged-in account.
     */
    public static String getUserGestureKey()
    {
        return String.format("%s_gesturePassword", CommonInfo.getInstance().getAccount().loginid);
    }

    /**
     * The bytes to store for a pattern; checkPattern compares against them.
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern)
    {
        byte[] indexes = new byte[pattern.size()];
        for (int i = 0; i < indexes.length; i++)
        {
            indexes[i] = (byte) pattern.get(i).getIndex();
        }
        try
        {
            return MessageDigest.getInstance("SHA-1").digest(indexes);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return true when the pattern hashes to the stored bytes; false when nothing is stored
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password)
    {
        if (pattern == null || password == null)
        {
            return false;
        }
        return MessageDigest.isEqual(patternToHash(pattern), password);
    }
}
