/*
 * Reads a byte array as a big-endian bit stream, pulling up to three bytes at a time into an int
 * reservoir that readBits drains from the top; skipBits feeds readBits in 31-bit chunks.
 */
package garletro.link.core.multiscreen.a;

import android.util.Log;

public class BitReader {

	byte[] data;
	int position;
	int remainingBytes;
	int reservoir; // bytes remaining from a previous read,0~3bytes
	int reservoirBits; // bits left in "reservoir"

	BitReader(byte[] buffer, int length) {
		data = buffer;
		remainingBytes = length;
		this.position = 0;
		this.reservoir = 0;
		this.reservoirBits = 0;
	}

	
	
	private void fillReservoir() {
		if (this.remainingBytes < 0) {
			return;
		}
		
		this.reservoir = 0;
		int i;
		for (i = 0; i < 3 && this.remainingBytes > 0; ++i) {
			this.reservoir = (this.reservoir << 8) | (data[position]&0xFF);
			Log.v("Multiscreen_BitReader", "mReservoir: "+this.reservoir);
			++this.position;
			--this.remainingBytes;
		}
		// Zero bytes loaded leaves reservoirBits at 0, which readBits treats as the end of data.
		this.reservoirBits = i * 8;
	}

	
	public int readBits(int n) {
		// 1 <= n <= 31
		
		int ret = 0;
		
		// Requests above 31 bits return -1 without consuming anything.
		if (n > 31) {
			return -1;
		}
		
		while (n > 0) {
			if (this.reservoirBits == 0) {
				fillReservoir();
				if (this.reservoirBits == 0) {
					// no data left to read
					return -1;
				}
			}
			
			int m = n;
			if (m > this.reservoirBits) {
				m = this.reservoirBits;
			}
			
			// Takes the top m unread bits: with 0xABCDEF holding 24 bits, reading 12 gives 0xABC.
			ret = (ret<<m) | (this.reservoir>>(this.reservoirBits - m));

			if (this.reservoirBits-m > 0) {
				// keep only the bits not read yet
				this.reservoir = (0x7FFFFF >> (23 - this.reservoirBits + m)) & this.reservoir;
			}

			this.reservoirBits -= m;
			n -= m;
		}

		return ret;
	}
	
	public void skipBits(int n) {
		while (n > 31) {
			readBits(31);
			n -= 31;
		}
		
		if (n > 0) {
			readBits(n);
		}
		
	}
}
