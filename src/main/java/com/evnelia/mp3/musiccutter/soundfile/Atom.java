/*
 * Builds a size-prefixed, typed box in memory and serializes it to bytes. Each box has a
 * big-endian 4-byte size and 4-byte type, optionally a version byte and 3 flag bytes, then either
 * raw data or child boxes, never both. The size is recomputed whenever data or a child is added,
 * so toBytes can allocate the exact array up front.
 */
package com.evnelia.mp3.musiccutter.soundfile;

final class Atom {
	private byte[] data;
	private int flags;
	private int size;
	private int type;
	// Negative when the atom has no version/flags header
	private byte version;
	private Atom[] children;

	/**
	 * Starts as an empty 8-byte box holding only size and type.
	 */
	public Atom(String type) {
		this.size = 8;
		this.type = fourCC(type);
		this.data = null;
		this.children = null;
		this.version = (byte) -1;
		this.flags = 0;
	}

	/**
	 * Adds the version and flags field, so an empty box is 12 bytes.
	 */
	public Atom(String type, int flags) {
		this.size = 12;
		this.type = fourCC(type);
		this.data = null;
		this.children = null;
		this.version = (byte) 0;
		this.flags = flags;
	}

	/**
	 * Packs four characters one per byte, the first in the high byte; "abcd" gives 0x61626364.
	 */
	private static int fourCC(String type) {
		return ((((byte) type.charAt(0) << 24) | ((byte) type.charAt(1) << 16)) | ((byte) type.charAt(2) << 8)) | (byte) type.charAt(3);
	}

	/**
	 * A versioned box with 10 data bytes gets 12 + 10 = 22; a plain box with children of 16 and 20
	 * gets 8 + 36 = 44, using each child's stored size.
	 */
	private void updateSize() {
		int newSize = 8;
		if (this.version >= 0) {
			newSize = 12;
		}
		if (this.data != null) {
			newSize += this.data.length;
		} else if (this.children != null) {
			for (Atom child : this.children) {
				newSize += child.size;
			}
		}
		this.size = newSize;
	}

	public final int getSize() {
		return this.size;
	}

	// Looks up a descendant by a dot-separated path of four-character types
	public final Atom findChild(String path) {
		Atom atom = this;
		// For "abcd.efgh" it finds the first child named abcd, then searches that child's children
		// for efgh; an unmatched name or a box without children gives null.
		while (atom.children != null) {
			String[] split = path.split("\\.", 2);
			Atom[] atomObjs = atom.children;
			int count = atomObjs.length;
			int index = 0;
			while (true) {
				if (index >= count) {
					return null;
				}
				atom = atomObjs[index];
				String stype = String.valueOf((char) (byte) ((atom.type >> 24) & 255)) + (char) (byte) ((atom.type >> 16) & 255)
						+ (char) (byte) ((atom.type >> 8) & 255) + (char) (byte) (atom.type & 255);
				if (stype.equals(split[0])) {
					if (split.length != 1) {
						path = split[1];
						break;
					}
					return atom;
				}
				index++;
			}
		}
		return null;
	}

	/**
	 * Grows the child array by one, keeping order; refused while the box holds data.
	 */
	public final boolean addChild(Atom atom) {
		if (this.data != null) {
			return false;
		}
		int count = this.children != null ? this.children.length + 1 : 1;
		Atom[] newChildren = new Atom[count];
		if (this.children != null) {
			System.arraycopy(this.children, 0, newChildren, 0, this.children.length);
		}
		newChildren[count - 1] = atom;
		this.children = newChildren;
		updateSize();
		return true;
	}

	public final boolean setData(byte[] data) {
		if (this.children != null) {
			return false;
		} else {
			this.data = data;
			updateSize();
			return true;
		}
	}

	public final byte[] getData() {
		return this.data;
	}

	/**
	 * Writes the header big-endian, then the payload at offset 8 or 12; children are serialized
	 * recursively, in order.
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[this.size];
		int offset = 8;
		bytes[0] = (byte) ((this.size >> 24) & 255);
		bytes[1] = (byte) ((this.size >> 16) & 255);
		bytes[2] = (byte) ((this.size >> 8) & 255);
		bytes[3] = (byte) (this.size & 255);
		bytes[4] = (byte) ((this.type >> 24) & 255);
		bytes[5] = (byte) ((this.type >> 16) & 255);
		bytes[6] = (byte) ((this.type >> 8) & 255);
		bytes[7] = (byte) (this.type & 255);
		if (this.version >= 0) {
			offset = 12;
			bytes[8] = this.version;
			bytes[9] = (byte) ((this.flags >> 16) & 255);
			bytes[10] = (byte) ((this.flags >> 8) & 255);
			bytes[11] = (byte) (this.flags & 255);
		}
		if (this.data != null) {
			System.arraycopy(this.data, 0, bytes, offset, this.data.length);
		} else {
			if (this.children != null) {
				for (Atom atom : this.children) {
					byte[] childBytes = atom.toBytes();
					System.arraycopy(childBytes, 0, bytes, offset, childBytes.length);
					offset += childBytes.length;
				}
			}
		}
		return bytes;
	}

	@Override
	public final String toString() {
		byte[] bytes = toBytes();
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0 && i % 8 == 0) {
				result += '\n';
			}
			// Each byte is written as hex, eight per line, separated by commas.
			result += String.format("0x%02X", bytes[i]);
			if (i < bytes.length - 1) {
				result += ',';
				if (i % 8 < 7) {
					result += ' ';
				}
			}
		}
		return result + '\n';
	}
}
