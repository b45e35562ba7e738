/*
 * Decodes an Aztec symbol in up to two passes over image.a(). The first pass calls q0.a_2's
 * a(false) and hands the result to p0.a_2's a. A second pass with a(true) runs only when the first
 * produced no decoder result. The final points go to an optional callback from the hints, then are
 * packed with the decoder result into an l_2 tagged AZTEC.
 */
package app.aztec;

import java.util.List;
import java.util.Map;

import n0.c_2;
import n0.e_2;
import n0.f_2;
import n0.h_2;
import n0.j_2;
import n0.l_2;
import n0.m_2;
import n0.n_2;
import n0.o_2;

public final class AztecReader implements j_2 {



	@Override
	public l_2 a(c_2 image, Map<e_2,?> hints) throws h_2, f_2
			 {

		q0.a_2 detector = new q0.a_2(image.a());
		r0.e_2 decoderResult = null;
		n_2[] points = null;
		h_2 cause1 = null;
		f_2 cause2 = null;
		AztecDetectorResult detectorResult;

		try {
			detectorResult = detector.a(false);
			points = detectorResult.b;
			p0.a_2 decoder = new p0.a_2();
			decoderResult = decoder.a(detectorResult);
		} catch (h_2 cause) {
			cause1 = cause;
		} catch (f_2 cause) {
			cause2 = cause;
		}

		try {
			if (decoderResult == null) {
				detectorResult = detector.a(true);
				points = detectorResult.b;
				p0.a_2 decoder = new p0.a_2();
				decoderResult = decoder.a(detectorResult);
			}
		} catch (h_2 cause) {
			// If the second pass also fails, the first pass's exception is rethrown. The second
			// pass's own exception surfaces only when the first pass threw nothing.
			if (cause1 != null) {
				throw cause1;
			} else if (cause2 != null) {
				throw cause2;
			} else {
				throw cause;
			}
		} catch (f_2 cause) {
			if (cause1 != null) {
				throw cause1;
			} else if (cause2 != null) {
				throw cause2;
			} else {
				throw cause;
			}
		}
		if (null != hints) {
			o_2 rpcb = (o_2)hints.get(e_2.NEED_RESULT_POINT_CALLBACK);
			if (null != rpcb) {
				for (int i = 0, max = points.length; i < max; i++) {
					rpcb.a(points[i]);
				}
			}
		}
		l_2 result = new l_2(decoderResult.b,
				decoderResult.a, points,
				n0.a_2.AZTEC);
		List<byte[]> byteSegments = decoderResult.c;
		if (null != byteSegments) {
			result.b(m_2.BYTE_SEGMENTS, byteSegments);
		}
		String ecLevel = decoderResult.d;
		if (null != ecLevel) {
			result.b(m_2.ERROR_CORRECTION_LEVEL, ecLevel);
		}
		return result;
	}

	@Override
	public void reset() {
	}
}
