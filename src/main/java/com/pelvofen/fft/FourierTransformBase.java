/*
 * Holds the arrays and sampling values shared by transforms. The constructor calls the subclass
 * allocateBuffers to create real, imag and spectrum. After a subclass fills real and imag,
 * computeMagnitudes writes the spectrum and, in mode 2, the band averages.
 */
package com.pelvofen.fft;

public abstract class FourierTransformBase 
{
	  protected float[] real;
	  protected float[] imag;
	  protected float[] spectrum;
	  protected int timeSize;
	  private int sampleRate;
	  private float binWidth;
	  private float[] averages;
	  
	  private int mode;
	  private int initialized;
	  
	  FourierTransformBase(int timeSize, float sampleRate)
	  {
		 this.timeSize = timeSize;
		 this.sampleRate = ((int)sampleRate);
		 // sampleRate is truncated to an int first, and the expression reduces to
		 // sampleRate/timeSize. For example, 44100/1024 is about 43.07 Hz per bin.
		 this.binWidth = (2.0F / this.timeSize * (this.sampleRate / 2.0F));
		 this.averages = new float[0];
		 this.mode = 4;
		 // This call runs before the subclass constructor body, so an override can rely only on
		 // timeSize, which is set just above.
		 allocateBuffers();
		 this.initialized = 0;
	  }
	
	  protected final void computeMagnitudes()
	  {
	    for (int i = 0; i < this.spectrum.length; i++) 
	    {
	      // This is the magnitude of each complex bin, for the first spectrum.length bins only.
	      this.spectrum[i] = ((float)Math.sqrt(this.real[i] * this.real[i] + this.imag[i] * this.imag[i]));
	    }
	    if (this.mode == 2)
	    {
	    	// In mode 2, bins are grouped evenly. For example, 5 bins and 2 averages give 2 bins
	    	// per group, and each sum is divided by the final j plus one.
	    	int binsPerAverage = (this.spectrum.length / this.averages.length);
	    	for (int k = 0; k < this.averages.length; k++)
	    	{
	    		float avg = 0;
	    		int j;
	    		for (j = 0; j < binsPerAverage; j++) 
	    		{
	    			int offset = k * binsPerAverage + j;
	    			if (offset >= this.spectrum.length) {
	    				break;
	    			}
	    			avg += this.spectrum[offset];
	    		}
	    		avg /= (j+1);
	    		this.averages[k] = avg;
	    	}
	    }
	    else
		if (this.mode == 0);
	  }

	  protected abstract void allocateBuffers();

	public final float[] getSpectrum() {
		// This returns the internal array itself, so its contents change on the next forward call.
		return this.spectrum;
	}

}
