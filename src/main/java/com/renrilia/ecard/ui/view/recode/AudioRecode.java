package com.renrilia.ecard.ui.view.recode;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.util.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the voice message from the microphone on its own thread, as the recorder's state says:
 * 1 ready or paused, 2 recording, 0 stop (the take is written as a WAVE file), 3 saved, 4 a file to
 * play is set, 5 roll back (the take is thrown away and a new one can start).
 */
public class AudioRecode {

	private static final int SAMPLE_RATE = 16000;
	/** What CustomVoiceRecode's handler does on 3: reset, then roll back. */
	private static final int HANDLER_MSG_AUDIO_LOOLBACK = 3;

	private Handler mHandler;
	private Thread mThread;
	private volatile int mRecState = 1;
	private ByteArrayOutputStream mTake;
	private File mRecordFile;

	/** The recorder of the given screen's voice panel. */
	public AudioRecode(Context context, CustomVoiceRecode voiceRecode) {
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public int getRecState() {
		return mRecState;
	}

	/** 3 (saved) waits for the take's thread to write its file; 5 rolls back. */
	public void setRecState(int state) {
		if (state == 5) {
			AudioRecodeRoolBack();
		} else {
			if (state == 3) {
				joinTake();
			}
			mRecState = state;
		}
	}

	public Thread getAudioRecodeThread() {
		return mThread;
	}

	public File getRecordFile() {
		return mRecordFile;
	}

	/** The samples recorded so far (null for a file made before) and the message's WAVE file. */
	public void setAudioFile(ByteArrayOutputStream take, File recordFile) {
		mTake = take;
		mRecordFile = recordFile;
	}

	/** Throws the take away, once its thread has ended; the recorder is ready again. */
	public void AudioRecodeRoolBack() {
		mRecState = 5;
		joinTake();
		if (mRecordFile != null) {
			FileManager.deleteFile(mRecordFile.getPath());
		}
		mRecordFile = null;
		mRecState = 1;
	}

	private void joinTake() {
		try {
			if (mThread != null) {
				mThread.join(1000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts a take on a new thread; it records while the state is 2 and ends on 0 or 5. */
	public void start() {
		FileManager.mkdirs(SPCEnv.SPC_AUDIO_DIR, true);
		setAudioFile(new ByteArrayOutputStream(), new File(SPCEnv.SPC_AUDIO_DIR, "recode_" + System.currentTimeMillis() + ".wav"));
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "AudioRecode");
		mThread.start();
	}

	private void record() {
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		AudioRecord recorder = null;
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IOException("no microphone");
			}
			byte[] buffer = new byte[bufferSize];
			boolean recording = false;
			int state;
			while ((state = mRecState) == 1 || state == 2) {
				if (state == 2 && !recording) {
					recorder.startRecording();
					recording = true;
				} else if (state == 1 && recording) {
					recorder.stop();
					recording = false;
				}
				if (recording) {
					int read = recorder.read(buffer, 0, buffer.length);
					if (read > 0) {
						mTake.write(buffer, 0, read);
					}
				} else {
					Thread.sleep(20);
				}
			}
			if (recording) {
				recorder.stop();
			}
			if (mRecState == 0) {
				writeWave(mTake.toByteArray(), mRecordFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(HANDLER_MSG_AUDIO_LOOLBACK);
			}
		} finally {
			if (recorder != null) {
				recorder.release();
			}
		}
	}

	/** The 16 bit mono samples with a RIFF WAVE header in front. */
	private static void writeWave(byte[] samples, File waveFile) throws IOException {
		byte[] header = new byte[44];
		writeText(header, 0, "RIFF");
		writeInt(header, 4, 36 + samples.length);
		writeText(header, 8, "WAVEfmt ");
		writeInt(header, 16, 16);
		writeInt(header, 20, 1 | 1 << 16);
		writeInt(header, 24, SAMPLE_RATE);
		writeInt(header, 28, SAMPLE_RATE * 2);
		writeInt(header, 32, 2 | 16 << 16);
		writeText(header, 36, "data");
		writeInt(header, 40, samples.length);
		OutputStream out = new FileOutputStream(waveFile);
		try {
			out.write(header);
			out.write(samples);
		} finally {
			out.close();
		}
	}

	private static void writeText(byte[] header, int offset, String text) {
		for (int i = 0; i < text.length(); i++) {
			header[offset + i] = (byte) text.charAt(i);
		}
	}

	/** Little endian, as RIFF is. */
	private static void writeInt(byte[] header, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			header[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
