/*
 * Extends g_2 with three Aztec values taken by the constructor: the compact flag, the data block
 * count and the layer count. The bits and points go unchanged to the g_2 constructor.
 */
package app.aztec;

import n0.n_2;

import r0.b_2;
import r0.g_2;

public final class AztecDetectorResult extends g_2 {
	public final boolean compact;
    public final int dataBlockCount;
    public final int layerCount;

    public AztecDetectorResult(b_2 bits, n_2[] points,
        boolean compact, int nbDatablocks, int nbLayers) {
      super(bits, points);
      this.compact = compact;
      this.dataBlockCount = nbDatablocks;
      this.layerCount = nbLayers;
    }
  }
