/*
 * Receives the close-button image download status: code 0 only logs, 1 stores null as the
 * close-button image, and 2 stores the Bitmap carried in msg.obj through AdCommon.setCloseBtnImg;
 * other codes are ignored.
 */
package net.daum.adam.publisher.impl.container;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import net.daum.adam.publisher.impl.AdCommon;

final class CloseButtonHandler extends Handler
{

    CloseButtonHandler()
    {
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 0:
            AdCommon.debug(SpeechAdView.TAG, "DOWNLOADING CLOSE BUTTON IMAGE");
            break;
        case 1:
            AdCommon.debug(SpeechAdView.TAG, "USE INTERNAL BUTTON IMAGE");
            AdCommon.setCloseBtnImg(null);
            break;
        case 2:
            AdCommon.debug(SpeechAdView.TAG, "CLOSE BUTTON DOWNLOADED");
            AdCommon.setCloseBtnImg((Bitmap)msg.obj);
            break;
        default:
            break;
        }
    }
}
