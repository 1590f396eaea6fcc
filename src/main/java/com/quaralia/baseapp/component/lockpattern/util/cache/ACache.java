package com.quaralia.baseapp.component.lockpattern.util.cache;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Small key/value store of byte arrays, one file per key in the app's private files folder, so
 * the values survive restarts and cache clean-ups.
 */
public class ACache
{
    private static ACache instance;

    private final File dir;

    private ACache(File dir)
    {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context)
    {
        if (instance == null)
        {
            File dir = new File(context.getApplicationContext().getFilesDir(), "ACache");
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    /**
     * The file name is the key's UTF-8 bytes in hex, so any key gives a valid, distinct name.
     */
    private File file(String key)
    {
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(Charset.forName("UTF-8")))
        {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    public synchronized void put(String key, byte[] value)
    {
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file(key));
            out.write(value);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(out);
        }
    }

    /**
     * @return the stored bytes, or null when nothing is stored under the key
     */
    public synchronized byte[] getAsBinary(String key)
    {
        File file = file(key);
        if (!file.exists())
        {
            return null;
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            return data;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            close(in);
        }
    }

    public synchronized void remove(String key)
    {
        file(key).delete();
    }

    private static void close(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }
}
