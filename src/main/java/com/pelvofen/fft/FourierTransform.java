/*
 * Computes a radix-2 fast Fourier transform of real samples. The constructor builds a bit-reversal
 * index table and per-stage rotation tables. forward copies the input into real in bit-reversed
 * order with imag set to zero, then runs the butterflies in place. It then leaves the magnitudes
 * in the inherited spectrum array.
 */
package com.pelvofen.fft;

public final class FourierTransform extends FourierTransformBase {
	private int[] bitReversed;
	private float[] sinTable;
	private float[] cosTable;
	
	public FourierTransform(int timeSize, float sampleRate)
	{
		super(timeSize, sampleRate);
		makeBitReversed();
		// Both tables are sized timeSize, but computeButterflies reads only the indices 1, 2, 4, …
		// below timeSize.
		sinTable = new float[this.timeSize];
		cosTable = new float[this.timeSize];	
		for(int i = 0; i < this.timeSize; i++)
		{
			// Entry i holds the rotation step -pi/i for a stage whose butterflies span i elements.
			// For example, i = 2 gives a step of -pi/2.
			sinTable[i] = (float)Math.sin(-3.1415927f / (float)i);
			cosTable[i] = (float)Math.cos(-3.1415927f / (float)i);
		}
	}

	@Override
	protected final void allocateBuffers() 
	{
		// Only bins 0 to timeSize/2 are kept, so timeSize 8 gives 5 spectrum bins.
		spectrum = new float[timeSize / 2 + 1];
		real = new float[timeSize];
		imag = new float[timeSize];
	}

	/**
	 * Each pass adds a to the first n entries to fill the next n, then doubles n and halves a. For
	 * timeSize 8 this gives 4, then 2 and 6, then 1, 5, 3 and 7, so the table is
	 * [0,4,2,6,1,5,3,7]. The table is only a bit-reversal when timeSize is a power of two.
	 */
	private void makeBitReversed()
	{
		this.bitReversed = new int[this.timeSize];
		this.bitReversed[0] = 0;
		int n = 1;
		int a = this.timeSize / 2;
		while (n < this.timeSize) {
			for (int i = 0; i < n; i++) {
				this.bitReversed[(i + n)] = (a + this.bitReversed[i]);
			}
			n <<= 1;
			a >>= 1;
		}
	}

	private void computeButterflies() 
	{
		// i is the half-width of the current stage. (f3, f4) starts at angle 0 and is rotated by
		// the table step after each j, so butterfly offset j uses angle -pi*j/i.
		for (int i = 1; i < this.real.length; i <<= 1) 
		{
			float f1 = this.cosTable[i];
			float f2 = this.sinTable[i];
			float f3 = 1.0F;
			float f4 = 0.0F;
			for (int j = 0; j < i; j++) 
			{
				for (int k = j; k < this.real.length; k += (i << 1)) 
				{
					int odd = k + i;
					float tr = this.real[odd] * f3 - this.imag[odd] * f4;
					float ti = this.imag[odd] * f3 + this.real[odd] * f4;
					this.real[odd] = this.real[k] - tr;
					this.imag[odd] = this.imag[k] - ti;
					this.real[k] += tr;
					this.imag[k] += ti;
				}
				float f5 = f3 * f1 - f4 * f2;
				f4 = f3 * f2 + f4 * f1;
				f3 = f5;
			}
		}
	}

	public final void forward(float[] buffer) 
	{
		// The bit-reversal table and buffers are sized to timeSize, so any other length would
		// index out of range.
		if (buffer.length != this.timeSize) {
			throw new IllegalArgumentException("FFT.forward: The length of the passed sample buffer must be equal to timeSize().");
		}
		loadBitReversed(buffer);
		computeButterflies();
		computeMagnitudes();
	}

	private void loadBitReversed(float[] buffer) 
	{
		for (int i = 0; i < buffer.length; i++) 
		{
			// The input is gathered through the reversal table so that the in-place butterflies
			// can run in natural order.
			this.real[i] = buffer[this.bitReversed[i]];
			this.imag[i] = 0.0F;
		}
	}
}
