/*
 * Decodes little-endian binary fields from a DataInputStream: length-prefixed or zero-terminated
 * strings, 16- and 32-bit integers, doubles, booleans and colors. Each method reads a fixed number
 * of bytes, so callers must call them in the record's field order.
 */
import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;

/* This class interprets data structures that are hard to retrieve using the 
normal Java methods. Most of the Java naming conventions are followed, but
not all */

public class DelphiConverter
{
	/* Interpret and retrieve a string from a DataInputStream */
	static public String readString(int len, DataInputStream stream) throws IOException {
		byte [] buffer = new byte[len+1];
		stream.read(buffer);
		// The first byte is an unsigned length prefix; if it exceeds the field size len, the text
		// is taken up to the first zero byte instead. E.g. len 10 with bytes 3,'a','b','c' gives
		// "abc".
		if ((buffer[0] & 0xff) > len) {
			len = 0;
			for (int i=1; i<buffer.length; i++) {
				if (buffer[i] != 0)
					len++;
				else break;
			}
		}
		else len = buffer[0] & 0xff;
		if (len > 0)
		    return new String(buffer,1,len);
		else return "";
	}

	/* Interpret and retrieve a character array from a DataInputStream */
	static public String readCharArray(int len, DataInputStream stream) throws IOException {
		byte [] buffer = new byte[len];
		stream.read(buffer);
		len = 0;
		for (int i=0; i<buffer.length; i++) {
			if (buffer[i] != 0)
				len++;
			else break;
		}
		if (len > 0)
		    return new String(buffer,0,len);
		else return "";
	}

	/* Efficently read in a short integer and return it as 32 bits */
	static public int readSmallInt(DataInputStream stream) throws IOException {
		byte [] buffer = new byte[2];
		int tempInt;
		stream.read(buffer);
		// Bytes come low then high and are sign-extended from bit 15: bytes 0xFE,0xFF build
		// 0x7FFE, then the set high bit ORs in 0xFFFF8000, giving -2.
		tempInt = (buffer[0] & 0x7f);
		if ((buffer[0] & 0x80) != 0)
			tempInt |= 0x80;
		tempInt += (buffer[1] & 0x7f) << 8;
		if ((buffer[1] & 0x80) != 0)
			tempInt |= 0xffff8000;
		return tempInt;
	}

	/* Efficiently read in a 32 bit integer and return it as integer */
	static public int readInt(DataInputStream stream) throws IOException {
		byte [] buffer = new byte[4];
		int tempInt = 0;
		stream.read(buffer);
		// Byte i lands at bit 8*i, so the first byte read is the least significant.
		for (int i=0, shift=0; i<4; i++, shift+=8) {
			tempInt |= (buffer[i] & 0xff) << shift;
		}
		return tempInt;
	}

	/* read and interpret a boolean (byte) value */
	static public boolean readBoolean(DataInputStream stream) throws IOException {
		byte [] buffer = new byte[1];
		stream.read(buffer);
		if (buffer[0] != 0) return true;
		else return false;
	}

	/* read and interpret a 64 bit double float */
	static public double readDouble(DataInputStream stream) throws IOException {
		byte [] buffer = new byte[8];
		long bits = 0;
		stream.read(buffer);
		for (int i=0, shift=0; i<8; i++, shift+=8) {
			bits |= ((long)buffer[i] & 0xff) << shift;
		}
		return Double.longBitsToDouble(bits);
	}

	/* read and interpret a color structure */
	static public Color readColor(DataInputStream stream) throws IOException {
		byte [] buffer = new byte[4];
		long rgb = 0;
		stream.read(buffer);
		// Bytes 0, 1 and 2 become the red, green and blue of the RGB int, and byte 3 is ignored;
		// bytes FF,00,00,xx give pure red.
		for (int i=2,shift=0; i>=0; i--,shift+=8) {
			rgb |= ((long)buffer[i] & 0xff) << shift;
		}
		return new Color((int)rgb);
	}
}
