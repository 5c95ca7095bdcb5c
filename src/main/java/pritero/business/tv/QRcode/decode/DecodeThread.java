/*
 * Runs one ZXing decode of a LuminanceSource off the main thread and reports the outcome to a
 * DecodeListener on the main thread. doInBackground binarizes the source, decodes it with a
 * MultiFormatReader and returns the Result or null. onPostExecute then calls onDecodeSuccess or
 * onDecodeFailed with the same source. cancel raises a flag so that no listener call is made after
 * the caller stops the scan.
 */
package pritero.business.tv.QRcode.decode;

import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 解码线程
 * 
 */
public class DecodeThread extends AsyncTask<Void, Void, Result>
{

    private LuminanceSource luminanceSource;
    private DecodeListener listener;
    private boolean isStop = false;

    public DecodeThread(LuminanceSource source, DecodeListener listener)
    {
        this.luminanceSource = source;
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params)
    {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(3);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // The listener also receives candidate result points while decoding runs, which works
        // because DecodeListener extends ResultPointCallback.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, listener);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result ret = null;
        long start = System.currentTimeMillis();
        try
        {
            // A ReaderException means no code was found; ret stays null, which onPostExecute
            // treats as a failure.
            ret = reader.decodeWithState(bitmap);
            long stop = System.currentTimeMillis();
        } catch (ReaderException re)
        {
          
        }
        finally
        {
            reader.reset();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Result result)
    {
        if (this.listener != null && !isStop)
        {
            if (result == null)
            {
                this.listener.onDecodeFailed(luminanceSource);
            }
            else
            {
                this.listener.onDecodeSuccess(result, luminanceSource);
            }
        }
    }

    public void cancel()
    {
        isStop = true;
        this.cancel(true);
    }

}
