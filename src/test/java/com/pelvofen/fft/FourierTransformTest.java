/*
 * Checks the transform on 1024 samples of a unit sine at bin 64 plus a half-amplitude cosine at
 * bin 200: a 1024-point transform gives 513 bins, a unit wave's bin reads N/2 = 512, the half one
 * 256, and an unused bin such as 100 about 0.
 */
package com.pelvofen.fft;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FourierTransformTest {
    @Test
    public void theSpectrumPeaksAtTheSignalsFrequency() {
        FourierTransform fft = new FourierTransform(1024, 44100);
        float[] signal = new float[1024];
        for (int i = 0; i < signal.length; i++) {
            signal[i] = (float) (Math.sin(2 * Math.PI * 64 * i / 1024) + 0.5 * Math.cos(2 * Math.PI * 200 * i / 1024));
        }
        fft.forward(signal);
        float[] spectrum = fft.getSpectrum();
        assertEquals(513, spectrum.length);
        assertEquals(512, spectrum[64], 0.5);
        assertEquals(256, spectrum[200], 0.5);
        assertEquals(0, spectrum[100], 0.5);
    }
}
