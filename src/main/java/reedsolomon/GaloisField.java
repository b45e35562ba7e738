/*
 * Precomputes exponent and log tables for a binary Galois field with size elements from its
 * primitive polynomial, taking 2 as the generator, so that multiplication and inversion become
 * table lookups. Shared instances cover several field sizes, including those named for QR Code and
 * Data Matrix. GaloisPoly relies on these tables for its arithmetic and printing.
 */
package reedsolomon;

public final class GaloisField {
  public final int[] expTable;
  public final int[] logTable;
  public final int primitive;
  public final int size;
  public final int generatorBase;
  public final GaloisPoly zero;
  public final GaloisPoly one;

  public static final GaloisField FIELD_4096;
  static {
      FIELD_4096 = new GaloisField(0x1069, 4096, 1);
  }

  public static final GaloisField FIELD_1024;
  static {
      FIELD_1024 = new GaloisField(0x409, 1024, 1);
  }

  public static final GaloisField FIELD_64;
  static {
      FIELD_64 = new GaloisField(0x43, 64, 1);
  }

  public static final GaloisField FIELD_16;
  static {
      FIELD_16 = new GaloisField(0x13, 16, 1);
  }

  public static final GaloisField FIELD_256_NONPRIME;
  static {
      FIELD_256_NONPRIME = new GaloisField(0x11d, 256, 0);
  }

  public static final GaloisField FIELD_256;
  static {
      FIELD_256 = new GaloisField(0x12d /* x8 + x5 + x3 + x2 + 1 */, 0x100, 1);
  }

  public static final GaloisField QR_CODE_FIELD = FIELD_256_NONPRIME;

  public static final GaloisField DATA_MATRIX_FIELD = FIELD_256;

  public GaloisField(int primitive, int size, int b) {
    this.primitive = primitive;
    this.size = size;
    this.generatorBase = b;

    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    // Each step doubles x and reduces it by the primitive polynomial once it reaches size; e.g. in
    // FIELD_16 (0x13), 8*2=16 becomes 16^0x13=3, which the mask keeps as 3.
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x *= 2; // we're assuming the generator alpha is 2
      if (x >= size) {
        x ^= primitive;
        x &= size-1;
      }
    }
    // Stops before size-1, because exponent size-1 wraps back to 1 and would overwrite
    // logTable[1].
    for (int i = 0; i < size-1; i++) {
      logTable[expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    zero = new GaloisPoly(this, new int[] { 0 });
    one = new GaloisPoly(this, new int[] { 1 });
  }

  public final int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    // The inverse is alpha^(size-1-log a); e.g. in FIELD_16, a=2 has log 1, so the result is
    // expTable[14].
    return expTable[size - logTable[a] - 1];
  }

  public final int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    // Exponents add modulo size-1, the order of the multiplicative group.
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  @Override
  public String toString() {
    return "GF(0x" + Integer.toHexString(primitive)+ ',' + size + ')';
  }
}
