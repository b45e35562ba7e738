/*
 * Keeps a static registry of codecs keyed by an int ssrc and forwards configure, surface, input
 * and output calls to the codec registered under that key. initCodec must run first for the other
 * calls to reach a codec. Without one, configCodec and pushIn log a warning and do nothing, and
 * pullOut returns null. setSurface instead creates a type 1 codec and retries. Lookups and map
 * changes lock on the shared map, but the forwarded codec calls run outside that lock.
 */
package com.rallavex.cmad.mobile.android.codec;

import app.h264codec.EmbeddedCodec;
import app.h264codec.H264Decoder;
import app.h264codec.H264Encoder;

import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

public class CodecProxy {
	
	/**
	 * Maps ssrc to its codec; every read and write of the map locks on the map itself, since these
	 * static methods can be called from any thread.
	 */
	public static SparseArray<EmbeddedCodec> codecs = new SparseArray<EmbeddedCodec>();
	
	public static EmbeddedCodec getCodec(int ssrc) {
		synchronized (codecs) {
			return codecs.get(ssrc);
		}
	}
	
	public static void configCodec(int ssrc, int width, int height, int bitrate, int framerate) {
		Log.i("CODEC_PROXY", "configCodec ssrc = " + ssrc + " width:" + width + " height"
			+ height + " bitrate:" + bitrate + " framerate:" + framerate);
		EmbeddedCodec codec = getCodec(ssrc);
		if (codec == null) {
			Log.w("CODEC_PROXY", "there is no codec with this ssrc: " + ssrc);
			return ;
		}
		codec.configure2(width, height, bitrate, framerate);
	}
	
	public static void destroyCodec(int ssrc) {
		Log.i("CODEC_PROXY", "destroyCodec ssrc = " + ssrc);
		synchronized (codecs) {
			// getCodec locks the same map again; Java monitors are reentrant, so the nested lock
			// does not block.
			EmbeddedCodec codec = getCodec(ssrc);
			if (codec == null) {
				Log.w("CODEC_PROXY", "there is no codec with this ssrc: " + ssrc);
				return ;
			}
			// destroy and remove happen under one lock, so no new lookup can fetch the codec
			// between the two steps.
			codec.destroy();
			codecs.remove(ssrc);
		}
	}
	
	/**
	 * Type 1 creates an H264Decoder and type 2 an H264Encoder. Any other type, or an ssrc that
	 * already has a codec, returns false with nothing registered. Check and insert share one lock,
	 * so concurrent calls for one ssrc register a single codec.
	 */
	public static boolean initCodec(int ssrc, int type) {
		Log.i("CODEC_PROXY", "initCodec, ssrc = " + ssrc + " type = " + type);
		synchronized (codecs) {
			EmbeddedCodec codec = getCodec(ssrc);
			if (codec != null) {
				Log.w("CODEC_PROXY", "codec with this ssrc(" + ssrc + ") has been initialized");
				return false;
			}
			switch (type) {
			case 1:
				codec = new H264Decoder();
				break;
				
			case 2:
				codec = new H264Encoder();
				break;
	
			default:
				Log.e("CODEC_PROXY", "initCodec, unknown type = " + type);
				return false;
			}
			// init runs before append makes the codec visible to getCodec.
			codec.init();
			codecs.append(ssrc, codec);
			return true;
		}
		
	}
	
	public static byte[] pullOut(int ssrc) {
		EmbeddedCodec codec = getCodec(ssrc);
		if (codec == null) {
			Log.w("CODEC_PROXY", "there is no codec with this ssrc: " + ssrc);
			return null;
		}
		return codec.pullOutput(false, true);
	}
	
	public static void pushIn(int ssrc, byte[] input) {
		EmbeddedCodec codec = getCodec(ssrc);
		if (codec == null) {
			Log.w("CODEC_PROXY", "there is no codec with this ssrc: " + ssrc);
			return ;
		}
		codec.pushInput(input);
	}
	
	public static void setSurface(int ssrc, Surface surface) {
		Log.i("CODEC_PROXY", "setSurface ssrc = " + ssrc + " surface is " + surface);
		EmbeddedCodec codec = getCodec(ssrc);
		if (codec == null) {
			Log.w("CODEC_PROXY", "there is no codec with this ssrc: " + ssrc);
			// create a type 1 codec on demand, then retry
			int type = 1;
			// The result is ignored; type 1 registers a decoder, so the recursive call finds a
			// codec and reaches codec.setSurface.
			initCodec(ssrc, type);
			setSurface(ssrc, surface);
			return ;
		}
		
		codec.setSurface(surface);
	}
}
