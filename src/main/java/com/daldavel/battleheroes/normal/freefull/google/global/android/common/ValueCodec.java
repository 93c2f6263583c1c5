/*
 * Collects helpers for game code: bounded random ints, array fills, rectangle setup and point
 * tests, and little-endian packing of ints, longs, floats, booleans and fixed-width strings into
 * byte arrays. It also covers bit flags inside byte or int arrays, byte-reordering transforms of
 * ints, longs and floats, comma formatting and a level cost formula. Each write method returns the
 * offset just past what it wrote, so calls can chain over one buffer, and the matching read takes
 * the same offset. setBit is built on writeInt and readInt and reuses this object's scratch
 * buffers.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.graphics.Rect;

import java.util.Random;

public class ValueCodec
{
  /**
   * Instance buffers reused by every setBit call on this object.
   */
  byte[] scratch4 = new byte[4];
  byte[] scratch8 = new byte[8];
  /**
   * Per-slot multipliers for expToNextLevel, indexed 0 to 7; the field is public, so a change
   * alters every later cost.
   */
  public int[] coefficients={5,6,7,8,9,10,11,12};
  Random random = new Random();
   
  
  /**
   * Bits count from the least significant bit of each byte: bit 10 is bit 2 of dest[1].
   */
  public boolean getBit(byte[] dest,int bit)
  {
  	int idx=bit / 8;
  	int pos=bit % 8;
  	return ((dest[idx] >> pos) & 1)==1;
  }
  
  /**
   * offset moves the starting int: bit 37 with offset 2 touches bit 5 of dest[3]. writeInt splits
   * the int into bytes low byte first, so bit pos lands in byte pos/8 at position pos%8, and
   * readInt rebuilds it. Only the low bit of value is kept.
   */
  public void setBit(int[] dest,int bit,int offset,int value)
  {
   byte[] byteBuffer = scratch4;
   byte[] trueBuffer = scratch8;
   int idx=bit / 32;
  	int pos=bit % 32;
  	idx+=offset;
   int bx=pos / 8;
  	int m=pos % 8;
  	writeInt(byteBuffer, dest[idx], 0);
   for (int k=0;k < 8;++k) trueBuffer[k]=(byte)((byteBuffer[bx] >> k) & 1);
  	trueBuffer[m]=(byte)value;
  	byteBuffer[bx]=(byte)(((trueBuffer[7] & 1) << 7) | ((trueBuffer[6] & 1) << 6) | ((trueBuffer[5] & 1) << 5) | ((trueBuffer[4] & 1) << 4) | ((trueBuffer[3] & 1) << 3) | ((trueBuffer[2] & 1) << 2) | ((trueBuffer[1] & 1) << 1) | (trueBuffer[0] & 1));
  	dest[idx]=this.readInt(byteBuffer, 0);
  }
  
  /**
   * The read counterpart of setBit, using the same bit and offset addressing.
   */
  public boolean getBitFromArray(int[] dest,int bit,int offset)
  {
  	int idx=bit / 32;
  	int pos=bit % 32;
  	idx+=offset;
  	return ((dest[idx] >> pos) & 1) == 1;
  }
  
  /**
   * Returns the input's eight bits reassembled in a fixed different order; scrambleByteAlt uses
   * another order, and the int and float transforms below apply one of the two to each byte.
   */
  public byte scrambleBit(byte input)
	{
	  byte[] trueBits = {(byte)((input >> 2) & 1), (byte)((input >> 5) & 1), (byte)((input >> 7) & 1), (byte)((input >> 0) & 1), (byte)((input >> 6) & 1), (byte)((input >> 1) & 1), (byte)((input >> 3) & 1), (byte)((input >> 4) & 1)};

		return (byte)(((trueBits[7] & 1) << 7) | ((trueBits[6] & 1) << 6) | ((trueBits[5] & 1) << 5) | ((trueBits[4] & 1) << 4) | ((trueBits[3] & 1) << 3) | ((trueBits[2] & 1) << 2) | ((trueBits[1] & 1) << 1) | (trueBits[0] & 1));
	}
  
	public byte scrambleByteAlt(byte input)
	{
	  byte[] trueBits = new byte[]{(byte)((input >> 3) & 1), (byte)((input >> 5) & 1), (byte)((input >> 0) & 1), (byte)((input >> 6) & 1), (byte)((input >> 7) & 1), (byte)((input >> 1) & 1), (byte)((input >> 4) & 1), (byte)((input >> 2) & 1)};
		return (byte)(((trueBits[7] & 1) << 7) | ((trueBits[6] & 1) << 6) | ((trueBits[5] & 1) << 5) | ((trueBits[4] & 1) << 4) | ((trueBits[3] & 1) << 3) | ((trueBits[2] & 1) << 2) | ((trueBits[1] & 1) << 1) | (trueBits[0] & 1));
	}
  
  public void setBounds(Region rct,int l,int t,int w,int h)
  {
  	rct.left=l;
  	rct.top=t;
  	rct.width=w;
  	rct.height=h;
  }
  
  /**
   * Converts left, top, width and height into Rect's edge form, whereas setBounds stores width and
   * height as given.
   */
  public void setRect(Rect rct,int l,int t,int w,int h)
  {
  	rct.left=l;
  	rct.top=t;
  	rct.right=l + w;
  	rct.bottom=t + h;
  }
  
  /**
   * A zero or negative max returns 0 instead of reaching Random.nextInt; otherwise the result lies
   * in 0..max-1.
   */
  public int randomInt(int max)
  {
  	if (max <= 0) return 0;
  	return random.nextInt(max);
  }
  
  public void fillBytes(byte[] dest,byte value)
  {
  	for (int i=0;i < dest.length;++i) dest[i]=value;
  }
  
  public void fillFloats(float[] dest,float value)
  {
  	for (int i=0;i < dest.length;++i) dest[i]=value;
  }
  
  public void fillInts(int[] dest,int value)
  {
  	for (int i=0;i < dest.length;++i) dest[i]=value;
  }
  
  public void fillBooleans(boolean[] dest,boolean value)
  {
  	for (int i=0;i < dest.length;++i) dest[i]=value;
  }
  
  
  /**
   * Inner lengths are read from the first row, so every row must be at least that long.
   */
  public void fillFloat2D(float[][] dest,float value)
  {
  	for (int x=0;x < dest.length;++x) for (int y=0;y < dest[0].length;++y) dest[x][y]=value;
  }
  
  public void fillInt2D(int[][] dest,int value)
  {
  	for (int x=0;x < dest.length;++x) for (int y=0;y < dest[0].length;++y) dest[x][y]=value;
  }
  
  public void fillByte3D(byte[][][] dest,byte value)
  {
  	for (int x=0;x < dest.length;++x) for (int y=0;y < dest[0].length;++y) for (int z=0;z < dest[0][0].length;++z) dest[x][y][z]=value;
  }
  
  /**
   * Finds the highest set bit among the low 16 bits and doubles it if x is not already a power of
   * two: 5 gives 4 and then 8, 8 stays 8, and 0 gives 0.
   */
  public int roundUpPowerOfTwo(int x)
  {
  	for (int i=15;i >= 0;--i)
  	{
  		if (((x >> i) & 1) == 1)
  		{
  			i=1 << i;
  			if (i < x) i<<=1;
  			return i;
  		}
  	}
  	return 0;
  }
  
  /**
   * Edges are inclusive, so a point exactly at left + width still counts as inside.
   */
  public boolean containsPointInBounds(Region r,int x,int y)
  {
  	return x >= r.left && x <= r.left + r.width && y >= r.top && y <= r.top + r.height;
  }
  
  public boolean isPointInRect(float x,float y,float w,float h,float tx,float ty)
  {
  	return tx >= x && tx <= x + w && ty >= y && ty <= y + h;
  }
  
  public boolean containsPoint(Rect r,float tx,float ty)
  {
  	return tx >= r.left && tx <= r.right && ty >= r.top && ty <= r.bottom;
  }
  
  /**
   * Stores v low byte first at b[bx..bx+3] and returns bx + 4.
   */
  public int writeInt(byte[] b,int v,int bx)
  {
  	b[bx + 3]=(byte)(v >> 24 & 0xFF);
  	b[bx + 2]=(byte)(v >> 16 & 0xFF);
  	b[bx + 1]=(byte)(v >> 8 & 0xFF);
  	b[bx]=(byte)(v & 0xFF);
  	return bx + 4;
  }
  
  public int writeBoolean(byte[] b,boolean v,int bx)
  {
  	if (!v) b[bx]=0;
  	else b[bx]=1;
  	return bx + 1;
  }
  
  public int readInt(byte[] s,int bx)
  {
  	return ((s[bx + 3] & 0xFF) << 24) | ((s[bx + 2] & 0xFF) << 16) | ((s[bx + 1] & 0xFF) << 8) | ((s[bx] & 0xFF));
  }
  
  /**
   * Inserts thousands separators, so 1234567 becomes "1,234,567"; values below 1000 are returned
   * as plain digits.
   */
  public String distFormat(int n)
  {
  	String ret="";
  	if (n < 1000) ret="" + n;
  	else
  	{
  		String str="" + n;
  		for (int i=0;i < str.length();++i)
  		{
  			if (i > 0)
  			{
  				// n now counts the digits left from here, and a comma goes before each group of
  				// three counted from the right.
  				n=str.length() - i;
  				if (n % 3 == 0) ret+=",";
  			}
  			ret+=str.substring(i,i + 1);
  		}
  	}
  	return ret;
  }
  
  /**
   * Cost grows with the square of index. Slots 0 to 7 share a formula with the same slot plus 20
   * or plus 40, so index 3 in slot 21 gives 25 + 9 * 6 = 79. Any other slot returns 0.
   */
  public int expToNextLevel(int index,int eqptSlot)
  {
  	int ret=0;
  	switch (eqptSlot)
  	{
  		case 0:
  		case 20:
  		case 40:
  			ret=20 + index * index * coefficients[0];
  		break;
  		case 1:
  		case 21:
  		case 41:
  			ret=25 + index * index * coefficients[1];
  		break;
  		case 2:
  		case 22:
  		case 42:
  			ret=30 + index * index * coefficients[2];
  		break;
  		case 3:
  		case 23:
  		case 43:
  			ret=35 + index * index * coefficients[3];
  		break;
  		case 4:
  		case 24:
  		case 44:
  			ret=40 + index * index * coefficients[4];
  		break;
  		case 5:
  		case 25:
  		case 45:
  			ret=45 + index * index * coefficients[5];
  		break;
  		case 6:
  		case 26:
  		case 46:
  			ret=50 + index * index * coefficients[6];
  		break;
  		case 7:
  		case 27:
  		case 47:
  			ret=55 + index * index * coefficients[7];
  		break;
  	}
  	return ret;
  }
  
  public int writeLong(byte[] b,long v,int bx)
  {
  	b[bx + 7]=(byte)(v >> 56 & 0xFF);
  	b[bx + 6]=(byte)(v >> 48 & 0xFF);
  	b[bx + 5]=(byte)(v >> 40 & 0xFF);
  	b[bx + 4]=(byte)(v >> 32 & 0xFF);
  	b[bx + 3]=(byte)(v >> 24 & 0xFF);
  	b[bx + 2]=(byte)(v >> 16 & 0xFF);
  	b[bx + 1]=(byte)(v >> 8 & 0xFF);
  	b[bx]=(byte)(v & 0xFF);
  	return bx + 8;
  }
  
	public long readLong(byte[] s,int bx)
	{
		return ((s[bx + 7] & 0xFFL) << 56) | ((s[bx + 6] & 0xFFL) << 48) | ((s[bx + 5] & 0xFFL) << 40) | ((s[bx + 4] & 0xFFL) << 32) | ((s[bx + 3] & 0xFFL) << 24) | ((s[bx + 2] & 0xFFL) << 16) | ((s[bx + 1] & 0xFFL) << 8) | ((s[bx] & 0xFFL));
	}
  
  /**
   * Places chosen bytes of v into a buffer in a fixed order and reads it back low byte first;
   * scrambleLong uses a different order.
   */
  public long scrambleLongAlt(long v)
  {
    byte[] b = new byte[] {(byte)(v >> 16), (byte)(v >> 48), (byte)(v >> 0), (byte)(v >> 32), (byte)(v >> 8), (byte)(v >> 56), (byte)(v >> 24), (byte)(v >> 40)};
  	long vi=readLong(b, 0);
  	return (long)(vi);
  }
  
  public long scrambleLong(long v)
  {
    byte[] b = new byte[]{(byte)(v >> 16), (byte)(v >> 32), (byte)(v >> 0), (byte)(v >> 48), (byte)(v >> 24), (byte)(v >> 56), (byte)(v >> 8), (byte)(v >> 40)};
  	long vi=readLong(b, 0);
  	return (long)(vi);
  }
  
  /**
   * Writes value into a fixed field of vStart bytes in the platform default charset, cutting
   * longer strings and padding shorter ones with '*', and returns bx + vStart. If an exception
   * occurs, the whole field is filled with '*'.
   */
  public int writeString(byte[] b,String value,int bx,int vStart)
  {
  	int ret=vStart;
  	try
  	{
  		byte[] vb=value.getBytes();
  		byte b0='*';
  		int vl=vb.length;
  		int i=0;
  		for (int i0=0;i0 < vStart;++i0)
  		{
  			if (i < vl) b[bx + i0]=vb[i];
  			else b[bx + i0]=b0;
  			++i;
  		}
  		ret+=bx;
  	}
  	catch (Exception err)
  	{
  		byte b0='*';
  		for (int i0=0;i0 < vStart;++i0) b[bx + i0]=b0;
  		ret+=bx;
  	}	
  	return ret;    
  }
  
  /**
   * Reads a field in the form writeString produces, stopping at the first '*', and returns null if
   * the String constructor throws.
   */
  public String readString(byte[] s,int bx,int vStart)
  {
  	String ret=null;
  	int rm='*';
  	int end=0;
  	for (int i=0;i < vStart;++i)
  	{
  	  if (s[bx + i] == rm)
  	  {
  	  	end=i;
  	  	break;
  	  }
  	}
  	try
  	{
  		if (end > 0) ret=new String(s, bx, end);
  		else ret=new String(s, bx, vStart);
  	}
  	catch (Exception err)
  	{
  		
  	}
  	return ret;
  }
  
  /**
   * Reorders the float's raw bytes, passes each through scrambleByteAlt, rebuilds a float low byte
   * first, and returns whichever of that and maxv is larger.
   */
  public float decodeFloat(float v,float maxv)
  {
  	byte[] b=new byte[8];
  	int vi=Float.floatToIntBits(v);
  	b[0]=(byte)((vi >> 16) & 0xFF);
  	b[1]=(byte)(vi & 0xFF);
  	b[2]=(byte)((vi >> 24) & 0xFF);
  	b[3]=(byte)((vi >> 8) & 0xFF);
  	b[4]=scrambleByteAlt(b[0]);
  	b[5]=scrambleByteAlt(b[1]);
  	b[6]=scrambleByteAlt(b[2]);
  	b[7]=scrambleByteAlt(b[3]);
  	v=readFloat(b, 4);
  	if (maxv < v) return v;
  	return maxv;
  }
  
  /**
   * Applies to a float's raw bits what the last int transform below does: a fixed byte order,
   * scrambleBit on each byte, then a little-endian rebuild.
   */
  public float encodeFloat(float v)
  {
  	byte[] b=new byte[8];
  	int vi=Float.floatToIntBits(v);
  	byte shift=8;
  	byte mask=(byte)0xFF;
  	b[0]=(byte)((vi >> shift) & mask);
  	b[1]=(byte)((vi >> (shift * 3)) & mask);
  	b[2]=(byte)(vi & mask);
  	b[3]=(byte)((vi >> (shift * 2)) & mask);
  	b[4]=scrambleBit(b[0]);
  	b[5]=scrambleBit(b[1]);
  	b[6]=scrambleBit(b[2]);
  	b[7]=scrambleBit(b[3]);
  	v=readFloat(b, 4);
  	return v;
  }
  
  /**
   * Takes v's bytes in a fixed order, runs each through scrambleByteAlt and reassembles the four
   * results low byte first; the next method does likewise with another byte order and scrambleBit.
   */
  public int deobfuscateInt(int v)
  {
  	byte[] b=new byte[8];
  	b[0]=(byte)((v >> 16) & 0xFF);
  	b[1]=(byte)(v & 0xFF);
  	b[2]=(byte)((v >> 24) & 0xFF);
  	b[3]=(byte)((v >> 8) & 0xFF);
  	b[4]=scrambleByteAlt(b[0]);
  	b[5]=scrambleByteAlt(b[1]);
  	b[6]=scrambleByteAlt(b[2]);
  	b[7]=scrambleByteAlt(b[3]);
  	v=readInt(b, 4);
  	return v;
  }
  
  public int obfuscateInt(int v)
  {
  	byte[] b=new byte[8];
  	byte shift=8;
  	byte mask=(byte)0xFF;
  	b[0]=(byte)((v >> shift) & mask);
  	b[1]=(byte)((v >> (shift * 3)) & mask);
  	b[2]=(byte)(v & mask);
  	b[3]=(byte)((v >> (shift * 2)) & mask);
  	b[4]=scrambleBit(b[0]);
  	b[5]=scrambleBit(b[1]);
  	b[6]=scrambleBit(b[2]);
  	b[7]=scrambleBit(b[3]);
  	v=readInt(b, 4);
  	return v;
  }
  
  public float readFloat(byte[] s,int bx)
  {
  	return Float.intBitsToFloat(((s[bx + 3] & 0xFF) << 24) | ((s[bx + 2] & 0xFF) << 16) | ((s[bx + 1] & 0xFF) << 8) | ((s[bx] & 0xFF)));
  }
  
  public boolean readBoolean(byte[] s,int bx)
  {
  	return s[bx] != 0;
  }
  
  float distance(float x0,float y0,float x1,float y1)
  {
  	float dx=Math.abs(x0 - x1);
  	float dy=Math.abs(y0 - y1);
  	
  	return (float)Math.sqrt(dx*dx+dy*dy);
  }
  
  /**
   * Gives the angle in degrees from the first point to the second, in -180..180 with 0 along
   * positive x, so (0,0) to (0,1) gives 90.
   */
  float angleDegrees(float x0,float y0,float x1,float y1)
  {
  	return (float)((Math.atan2(y1 - y0, x1 - x0) * 180 / 3.1415926535897932384626433832795));
  }
}
