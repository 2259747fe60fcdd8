/*
 * Decodes an AMR file and reports decoding progress, per-frame peak amplitudes and completion to
 * an AmrWaveDecodeCallBack. decodeAmr reads the header to choose a mode, builds an AmrFileDecoder
 * for that mode, attaches an anonymous listener, and starts it on the file stream past the header.
 * The listener keeps the frame counter, byte count and text buffer for a single decode run. stop
 * forwards to the current decoder.
 */
package com.xh.player.audio.amrdecode;

import android.text.TextUtils;

import com.xh.player.util.audio.AmplitudeCalculator;
import com.xh.player.util.audio.AmrConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * AMR音频文件的振幅数据
 */
public class AmrWaveDecoder {

    private AmrWaveDecodeCallBack amrWaveDecodeCallBack;

    private AmrFileDecoder amrFileDecoder;

    /**
     * Mode from the file header; it is replaced on every decodeAmr call.
     */
    private int mode = 1;

    public void decodeAmr(String amrFilePath){
        // An empty path or a missing file returns without any callback, so callers get neither
        // progress nor completion.
        if(TextUtils.isEmpty(amrFilePath)){
            return;
        }
        File amrFile = new File(amrFilePath);
        if(!amrFile.exists()){
            return;
        }
        final long audioFileSize = amrFile.length();
        mode = AmrConstant.readHeader(amrFile);
        try {
            amrFileDecoder = new AmrFileDecoder(mode);
            amrFileDecoder.setAmrDecoderListener(new AmrFileDecoder.AmrDecoderListener() {
                AmplitudeCalculator amplitudeCalculator = new AmplitudeCalculator();
                StringBuilder waveDataInfo = new StringBuilder();
                int frameIndex = 0;
                long ampReadLen = 0;
            @Override
            public boolean skipDecode(byte[] frame){
                boolean skip = false;
                int frameNum = 16;
                int skipSize = 3;
                int index = (frameIndex++) % frameNum;
                if (index % skipSize == 0) {
                    skip = true;
                }
                int progress = (int)(((ampReadLen += frame.length) * 100) / audioFileSize);
                if (amrWaveDecodeCallBack != null) {
                    amrWaveDecodeCallBack.onDecodeProgress(progress);
                }
                return skip;
            }

            @Override
            public void onDecodeAmrFrame(short[] frame) {
                // Takes the largest absolute sample in the frame; peaks below 200 are not
                // reported, so quiet frames send no amplitude.
                short max = 0;
                for(short value : frame){
                    value = (short) Math.abs(value);
                    if(max < value){
                        max = value;
                    }
                }
                if(amrWaveDecodeCallBack != null && max >= 200) {
                    amrWaveDecodeCallBack.onDecodeAmplitude(max);
                }
            }

            @Override
            public void onDecodeComplete(boolean isSuccess) {
                // Completion is reported only on success, with the text of waveDataInfo; a failed
                // decode sends nothing.
                if(amrWaveDecodeCallBack != null && isSuccess) {
                    amrWaveDecodeCallBack.onDecodeComplete(waveDataInfo.toString());
                }
            }
        });
            // 跳过文件头：模式 1 为 6 字节，否则为 9 字节
            amrFileDecoder.start(new FileInputStream(amrFile), mode == 1 ? 6L : 9L);
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is only logged and gives no completion callback.
            e.printStackTrace();
        }
    }

    public void setAmrWaveDecodeCallBack(AmrWaveDecodeCallBack amrWaveDecodeCallBack) {
        this.amrWaveDecodeCallBack = amrWaveDecodeCallBack;
    }

    public interface AmrWaveDecodeCallBack {
        void onDecodeComplete(String wavDataInfo);
        void onDecodeProgress(int progress);
        void onDecodeAmplitude(int amplitude);
    }

    public void stop(){
        // Does nothing until decodeAmr has created a decoder.
        if(amrFileDecoder != null){
            amrFileDecoder.stop();
        }
    }
}
