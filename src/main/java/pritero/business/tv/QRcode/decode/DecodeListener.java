package pritero.business.tv.QRcode.decode;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

/**
 * 接收扫描结果回调
 * 
 */
public interface DecodeListener extends ResultPointCallback
{

    /**
     * 在扫描成功之后调用
     * 
     * @param result 返回扫描结果
     */
    public void onDecodeSuccess(Result result, LuminanceSource source);
    
    /**
     * 在扫描失败之后调用
     * 
     * @param source 扫描数据
     */
    public void onDecodeFailed(LuminanceSource source);

}
