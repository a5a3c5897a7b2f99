/*
 * Decimal numbers held as a long mantissa times ten to the power of exponent, with multiply,
 * divide, equality and string output built on that pair. The constants are derived at class
 * initialisation, so their order matters: divide compares against ONE and can return NAN, so both
 * must already be built when HALF_PI is computed.
 */
package unnamed;

public class Decimal {
	

	/**
	 * Not a number.
	 */
	static public final Decimal NAN = new Decimal(-93242L); 
	
	/**
	 * Approximation of the square root of 3.
	 */
	static public final Decimal SQRT_3 = new Decimal(1732050807569L, -12L);
	
	/**
	 * Approximation of PI.
	 */
	static public final Decimal PI_APPROX = new Decimal(314159265358979L, -14L);

	/**
	 * Zero.
	 */
	static public final Decimal ZERO = new Decimal();
	
	/**
	 * One.
	 */
	static public final Decimal ONE = new Decimal(1L);

	// PI / 2
	static public final Decimal HALF_PI = PI_APPROX.divide(2L);

	// PI / 4
	static public final Decimal QUARTER_PI = HALF_PI.divide(2L);

	// PI / 6
	static public final Decimal SIXTH_PI = HALF_PI.divide(3L);

	// PI / 12
	static public final Decimal TWELFTH_PI = SIXTH_PI.divide(2L);

	static public final Decimal DOUBLE_PI = PI_APPROX.multiply(2L);

	static public final Decimal QUADRUPLE_PI = PI_APPROX.multiply(4L); 

	/**
	 * The value is mantissa × 10^exponent; the two-argument and copy constructors force the
	 * exponent to 0 when the mantissa is 0.
	 */
	public long mantissa;
	public long exponent;
	public Decimal() {
		exponent = 0L;
		mantissa = 0L;
		
	}

	public Decimal(long init) {
		mantissa = init;
		exponent = 0L;
	}

	public Decimal(long mant, long exp) {
		mantissa = mant;
		if (mantissa == 0L) {
			exponent = 0L;
		} else {
			exponent = exp;
		}
	}

	/**
	 * Copy constructor.
	 */
	public Decimal(Decimal init) {
		mantissa = init.mantissa;
		if (mantissa == 0L) {
			exponent = 0L;
		} else {
			exponent = init.exponent;
		}
	}

	public String toString() {
		// Any value equal to the NAN constant prints as "NaN".
		if (this.isEqualTo(NAN)) return "NaN";
		String m,res;
		res = m = new Long(Math.abs(mantissa)).toString();
		int size = m.length();
		
		if (exponent < 0) {
			long exp = Math.abs(exponent); 
			int exp_i = (int) exp;
			// Mantissa 12345 with exponent -2 gives "123.45"; mantissa 5 with exponent -3 is
			// padded with zeros to "0.005".
			if (exp_i < size) {
				res = res.substring(0, size - exp_i) + "." + res.substring(size - exp_i);
			}
			else {
				for (int i = 0; i < exp_i - size; ++i) 
					m = "0" + m;
				res = "0." + m;
				
			}
		}
		else {
			// A non-negative exponent appends zeros, so 12 with exponent 3 gives "12000".
			for (int i = 0; i < exponent; ++i) res += "0";
		}
		return (mantissa < 0 ? "-" : "") + res;
	}

	public void setValue(long m) {
		mantissa = m;
		exponent = 0;
	}
	public Decimal multiply(long o) {
		return multiply(new Decimal(o));
	}

	public Decimal multiply(Decimal o) {
		long exp = exponent;
		long oexp = o.exponent;

		long mant = mantissa;
		long omant = o.mantissa;

		if (o.isEqualTo(ONE)) {
			return new Decimal(this);
		} else if (o.isEqualTo(ZERO) || this.isEqualTo(ZERO)) {
			return new Decimal(ZERO);
		}

		// Divides the larger mantissa by ten, raising its exponent, until the product of both
		// absolute mantissas fits in a long; the low digits dropped this way are lost.
		for (; ;) {
			try {
				if (Math.abs(omant) > Math.abs(mant)) {
					if (Long.MAX_VALUE/Math.abs(mant) >= Math.abs(omant)) break;
					omant /= 10;
					oexp++;
				} else {
					if (Long.MAX_VALUE/Math.abs(omant) >= Math.abs(mant)) break;
					mant /= 10;
					exp++;
				}
			}	catch (Exception e) {
				System.out.println(mant + " " + omant + " " + exp + " " + oexp);
				continue;
			}
		}
		return new Decimal(mant * omant, exp + oexp);
	}
	
	public Decimal divide(long o) {
		return divide(new Decimal(o));
	}

	public Decimal divide(Decimal o) {
		if (o.isEqualTo(ONE)) return new Decimal(this);
		long fst = exponent;
		long ss = o.exponent;
		long mant = mantissa;
		
		if (mant == 0L) return new Decimal(ZERO);
		long omant = o.mantissa;
		if (omant == 0L) return new Decimal(NAN);
		
		long quot = 0L;
	    // Long division one digit per pass: the quotient digit is added, the remainder is scaled
	    // by ten (lowering fst), and quot is shifted left. For 1/4 this gives quot 0, then 2, then
	    // 25 with remainder 0, so the result is 25e-2 = 0.25.
	    for (;;) {
	        quot += mant / omant;
	        mant = mant % omant;
	        if (mant == 0 || Math.abs(quot) > 922337203685477580L ) break;
			// A remainder too large to scale shrinks the divisor by ten instead, which raises ss
			// and keeps the exponent difference right.
			if (Math.abs(mant) > 922337203685477580L) {
				omant /= 10;
				ss++;
			} else {
				mant *= 10;
				fst--;
			}
	        quot *= 10;
	    }
		final Decimal result = new Decimal(quot, fst - ss);
		result.normalize();
		return result;
	}

	public void normalize() {
		
		long ot = mantissa;
		if (mantissa == 0L) return;
		// Strips trailing zeros, so mantissa 2500 with exponent -4 becomes 25 with exponent -2.
		while (ot % 10 == 0L) {
			mantissa /= 10;
			exponent++;
			ot /= 10;
		}
		
	}
	
	public boolean isEqualTo(Decimal o) {
		long thisExp = exponent;
		long oExp = o.exponent;
		long thisMant = mantissa;
		long oMant = o.mantissa;
		// Aligns the exponents by scaling the mantissa with the larger exponent up by ten while it
		// stays under the bound, or else scaling the other one down. This makes 10e0 equal to 1e1.
		while (thisExp != oExp) {
			if (thisExp > oExp) {
				if (Math.abs(thisMant) < 92233720368547758L) {
					thisMant *= 10;
					thisExp--;
				} else {
					oMant /= 10;
					oExp++;
				}
			} else if (thisExp < oExp) {
				if (Math.abs(oMant) < 92233720368547758L) {
					oMant *= 10;
					oExp--;
				} else {
					thisMant /= 10;
					thisExp++;
				}

			}
		}
		if (thisMant == oMant) return true;
		return false;
	}


	}
