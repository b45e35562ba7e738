/*
 * Represents a polynomial over a GaloisField, with coefficients stored highest degree first and
 * normalized so that the leading coefficient is non-zero except in the zero polynomial. Addition
 * and subtraction are the same operation, an XOR of coefficients aligned at the low-order end.
 * Evaluation uses Horner's method with the field's table multiplication. toString writes each
 * coefficient as a power of the generator a, using the field's logTable.
 */
package reedsolomon;

public final class GaloisPoly {
	public final GaloisField field;
	public final int[] coefficients;

	/**
	 * Strips leading zeros, e.g. {0,0,3,1} becomes {3,1} and an all-zero array becomes {0}; an
	 * array whose first entry is non-zero is kept as passed, not copied.
	 */
	public GaloisPoly(GaloisField field, int[] coefficients) {

		if (coefficients.length == 0) {
			throw new IllegalArgumentException();
		}
		this.field = field;
		int coefficientsLength = coefficients.length;
		if (coefficientsLength > 1 && coefficients[0] == 0) {
			// Leading term must be non-zero for anything except the constant
			// polynomial "0"
			int firstNonZero = 1;
			while (firstNonZero < coefficientsLength
					&& coefficients[firstNonZero] == 0) {
				firstNonZero++;
			}
			if (firstNonZero == coefficientsLength) {
				this.coefficients = new int[] { 0 };
			} else {
				this.coefficients = new int[coefficientsLength - firstNonZero];
				System.arraycopy(coefficients, firstNonZero,
						this.coefficients, 0, this.coefficients.length);
			}
		} else {
			this.coefficients = coefficients;
		}
	}

	public GaloisPoly addOrSubtract(GaloisPoly other) {
		if (!field.equals(other.field)) {
			throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
		}
		// Returning the other operand as is relies on XOR with zero being the identity.
		if (isZero()) {
			return other;
		}
		if (other.isZero()) {
			return this;
		}

		int[] smallerCoefficients = this.coefficients;
		int[] largerCoefficients = other.coefficients;
		// Swaps so that largerCoefficients always holds the longer array.
		if (smallerCoefficients.length > largerCoefficients.length) {
			int[] temp = smallerCoefficients;
			smallerCoefficients = largerCoefficients;
			largerCoefficients = temp;
		}
		int[] sumDiff = new int[largerCoefficients.length];
		int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
		// Copy high-order terms only found in higher-degree polynomial's copy
		// directly
		System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

		for (int i = lengthDiff; i < largerCoefficients.length; i++) {
			// Aligns at the low-order end, e.g. with lengths 3 and 1 only the last index is XORed.
			sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
		}

		// Leading terms can cancel, e.g. {1,2} + {1,3} = {0,1}, which the constructor normalizes
		// to {1}.
		return new GaloisPoly(field, sumDiff);
	}

	/**
	 * @return evaluation of this polynomial at a given point
	 */
	public int evaluateAt(int a) {
		if (a == 0) {
			// Just return the x^0 coefficient
			return getCoefficient(0);
		}
		int[] coefficients=this.coefficients;
		int size = coefficients.length;
		// Every power of 1 is 1, so the value is the XOR of all coefficients.
		if (a == 1) {
			// Just the sum of the coefficients
			int result = 0;
			for (int i = 0; i < size; i++) {
				int coefficient = coefficients[i];
				result ^= coefficient;
			}
			return result;
		}
		int result = coefficients[0];
		for (int i = 1; i < size; i++) {
			// Horner's method
			result = field.multiply(a, result) ^ coefficients[i];
		}
		return result;
	}

	/**
	 * @return coefficient of x^degree term in this polynomial
	 */
	public int getCoefficient(int degree) {
		final int[] coeffs = coefficients;
		// Degree counts from the end of the array; a degree outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		return coeffs[coeffs.length - 1 - degree];
	}

	/**
	 * @return true iff this polynomial is the monomial "0"
	 */
	public boolean isZero() {
		// Relies on normalization, since only the zero polynomial has a zero leading coefficient.
		return coefficients[0] == 0;
	}

	public GaloisPoly multiplyByScalar(int scalar) {
		if (scalar == 0) {
			// Zero yields the field's shared zero polynomial, and 1 yields this same object rather
			// than a new one.
			return field.zero;
		}
		if (scalar == 1) {
			return this;
		}
		int size = coefficients.length;
		int[] product = new int[size];
		for (int i = 0; i < size; i++) {
			product[i] = field.multiply(coefficients[i], scalar);
		}
		return new GaloisPoly(field, product);
	}

	@SuppressWarnings("boxing")
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(8 * (coefficients.length - 1));
		for (int degree = coefficients.length - 1; degree >= 0; degree--) {
			int coeff = getCoefficient(degree);
			if (coeff != 0) {
				if (coeff < 0) {
					result.append(" - ");
					coeff = -coeff;
				} else {
					if (result.length() > 0) {
						result.append(" + ");
					}
				}
				// A coefficient of 1 is omitted except on the constant term; e.g. {1,0,3} in
				// FIELD_16 prints as "x^2 + a^4", because log 3 is 4 there.
				if (degree == 0 || coeff != 1) {
					if (coeff == 0) {
						throw new IllegalArgumentException();
					}
					int alphaPower = field.logTable[coeff];
					if (alphaPower == 0) {
						result.append('1');
					} else if (alphaPower == 1) {
						result.append('a');
					} else {
						result.append("a^");
						result.append(alphaPower);
					}
				}
				if (degree != 0) {
					if (degree == 1) {
						result.append('x');
					} else {
						result.append("x^");
						result.append(degree);
					}
				}
			}
		}
		return result.toString();
	}
}
