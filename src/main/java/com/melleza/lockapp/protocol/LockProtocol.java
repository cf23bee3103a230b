/*
 * Builds command frames for a lock protocol as byte arrays and holds the hex, decimal and time
 * encoders those frames and a JSON request share. Every builder allocates a fresh array and writes
 * HEADER at byte 0, a length at byte 2, a group at byte 5, a command code at byte 6 and a data
 * length at byte 7, with any data from byte 8. Byte 4 is FLAG except in buildLongRangeFrame and
 * buildPayloadFrame, and byte 3 stays zero except in buildPowerFrame. The bytes come from the
 * public static fields at call time, so those fields are state shared by every builder. Hex text,
 * times and passwords pass through toTwoDigitHex, the padding helpers and hexToBytes on their way
 * into a frame, while parseCardNo, toHex and toSpacedHex turn bytes back into text.
 */
package com.melleza.lockapp.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//指令控制集
public class LockProtocol {

    /**
     * These values are public, static and not final, so any assignment changes every frame built
     * afterwards. The command byte alone is not unique: 0x15 is STATUS_CODE, LONG_RANGE_CODE and
     * CODE_TWENTY_ONE_B, and 0x17 is both ACK_CODE and PAYLOAD_CODE.
     */
    public static byte ACK_CODE = 0x17;  // 23
    public static byte DELETE_LOCK_CODE = 0x18;  // 24
    public static byte RESET_CODE = 0x19;  // 25
    public static byte ADD_FINGER_CODE = 0x22;  // 34
    public static byte DELETE_FINGER_CODE = 0x23;  // 35
    public static byte CLEAR_FINGERS_CODE = 0x24;  // 36
    /**
     * Shares 0x23 with DELETE_FINGER_CODE; editing one value does not change the other.
     */
    public static byte HASH_CODE = 0x23;  // 35
    public static byte AUTH_CODE = 0x26;  // 38
    /**
     * Shares 0x18 with DELETE_LOCK_CODE.
     */
    public static byte POWER_QUERY_CODE = 0x18;  // 24
    public static byte STATUS_CODE = 0x15;  // 21
    public static byte DOWN_CODE = 0x1a;  // 26
    public static byte ZERO_CODE = 0x00;


    /**
     * 0xdd is outside the byte range, so the cast stores -35; toHex still prints DD because it
     * masks each byte with 0xFF.
     */
    public static byte HEADER = (byte) 0xdd;
    public static byte FLAG = 0x01;
    //设备分组
    public static byte GROUP_ONE = 0x01;
    public static byte GROUP_TWO = 0x02;
    public static byte GROUP_THREE = 0x03;
    public static byte GROUP_FIVE = 0x05;
    public static byte GROUP_DEVICE = 0x10;
    public static byte GROUP_32 = 0x20;
    /**
     * Stored as -1 and written as 0xFF into byte 8 and into unused or permanent slots of the
     * longer frames.
     */
    public static byte NONE = (byte) 0xff;
    
    public static byte UPGRADE_CODE = 0x01;
    public static byte SUB_TWO = 0x02;

    

    
    public static byte CODE_17 = 0x11;
    

    public static byte CODE_18 = 0x12;
    
    
    
    public static byte DATE_TIME_CODE = 0x01;
    public static byte PARAM_TWO = 0x02;
    public static byte ADD_PASSWORD_CODE = 0x04;
    public static byte DELETE_PASSWORD_CODE = 0x05;
    public static byte READ_CARD_CODE = 0x06;
    public static byte ADD_CARD_CODE = 0x07;
    public static byte DELETE_CARD_CODE = 0x08;
    public static byte TIME_CODE = 0x12;
    public static byte TIME_B_CODE = 0x13;
    public static byte TIME_C_CODE = 0x14;
    public static byte LONG_RANGE_CODE = 0x15;
    /**
     * Same value as ACK_CODE; buildPayloadFrame puts it under GROUP_TWO, while buildAckFrame puts
     * it under GROUP_DEVICE.
     */
    public static byte PAYLOAD_CODE = 0x17;
    /**
     * Same value as STATUS_CODE, so buildClearFrame and buildStatusFrame produce identical bytes.
     */
    public static byte CODE_TWENTY_ONE_B = 0x15;
    public static byte KEY_CODE = 0x0a;
    public static byte STATUS_QUERY_CODE = 0x16;

    //GROUP_DEVICE
    public static byte[] buildStatusQuery() {
        // Eight bytes with no data: byte 2 is 2 and byte 7 is 0, and bytes 1 and 3 stay zero
        // because new Java arrays are zero-filled.
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_DEVICE;
        frame[6] = STATUS_QUERY_CODE;
        frame[7] = 0;
        return frame;
    }

    //GROUP_DEVICE
    public static byte[] buildAckFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_DEVICE;
        frame[6] = ACK_CODE;
        frame[7] = 0;
        return frame;
    }


    //GROUP_DEVICE
    public static byte[] buildResetFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_DEVICE;
        // Sends DELETE_LOCK_CODE (0x18), not RESET_CODE; 0x18 is also POWER_QUERY_CODE, which
        // buildPowerFrame puts under GROUP_TWO.
        frame[6] = DELETE_LOCK_CODE;
        frame[7] = 0;
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildKeyFrame(String keyA16) {
        byte[] frame = new byte[16];
        frame[0] = HEADER;
        frame[2] = 10;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = KEY_CODE;
        frame[7] = 8;
        // toDecimalDigits writes each character's decimal code, and the loop reads that text back
        // two digits at a time, so "A1" gives "6549" and bytes 65 and 49. Pairs line up with
        // characters only when each code has two digits (10 to 99). More than eight pairs index
        // past byte 15 and throw ArrayIndexOutOfBoundsException, fewer leave trailing zero bytes,
        // and an odd last digit is dropped.
        String data = toDecimalDigits(keyA16);

        for (int i = 0; i < data.length() / 2; i++) {
            frame[8 + i] = (byte) Integer.parseInt(data.substring(i * 2, (i + 1) * 2), 10);
        }
        return frame;
    }

    //GROUP_DEVICE
    public static byte[] buildKeyFrameAlt(String keyA16) {
        byte[] frame = new byte[16];
        frame[0] = HEADER;
        frame[2] = 10;
        frame[4] = FLAG;
        frame[5] = GROUP_DEVICE;
        // Uses the literal command 0x01 under GROUP_DEVICE, with the same data encoding as
        // buildKeyFrame.
        frame[6] = 0x01;
        frame[7] = 8;
        String data = toDecimalDigits(keyA16);

        for (int i = 0; i < data.length() / 2; i++) {
            frame[8 + i] = (byte) Integer.parseInt(data.substring(i * 2, (i + 1) * 2), 10);
        }
        return frame;
    }

    /**
     * Joins decimal character codes with no separator, so "Az" gives "65122"; a null argument
     * throws NullPointerException at toCharArray.
     */
    public static String toDecimalDigits(String s) {
        StringBuilder stringBuilder = new StringBuilder();
        char[] ch = s.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            int n = ch[i];
            stringBuilder.append(n);
            stringBuilder.append("");
        }
        return stringBuilder.toString();
    }

    //GROUP_TWO
    public static byte[] buildSyncFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = PARAM_TWO;
        frame[7] = 0;
        return frame;
    }


    //GROUP_DEVICE
    public static byte[] buildInfoFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_DEVICE;
        frame[6] = DOWN_CODE;
        frame[7] = 0;
        return frame;
    }
    
    public static byte[] buildStatusFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_DEVICE;
        frame[6] = STATUS_CODE;
        frame[7] = 0;
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildDateTimeFrame(String dateTime) {
        byte[] frame = new byte[14];
        frame[0] = HEADER;
        frame[2] = 8;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = DATE_TIME_CODE;
        frame[7] = 6;

        // The DateUtil result is split on the space, then the date part on "-" and the time part
        // on ":", so it must have a "yyyy-MM-dd HH:mm:ss" shape that yields six fields; fewer
        // fields make ts.get throw IndexOutOfBoundsException.
        String time = DateUtil.toDateTimeString(dateTime);
        String[] sd = time.split(" ");
        List<String> ts = new ArrayList<>();
        for (int j = 0; j < sd.length; j++) {
            if (j == 0) {
                for (String s : sd[0].split("-")) {
                    ts.add(s);
                }
            } else {
                for (String s : sd[1].split(":")) {
                    ts.add(s);
                }
            }

        }

        // Only characters 2 and 3 of the year field are kept. Each field goes into the frame as
        // its plain binary value, not as BCD, so minute 45 becomes 0x2D.
        int year = Integer.parseInt(ts.get(0).substring(2, 4));
        int month = Integer.parseInt(ts.get(1));
        int day = Integer.parseInt(ts.get(2));
        int hour = Integer.parseInt(ts.get(3));
        int minute = Integer.parseInt(ts.get(4));
        int second = Integer.parseInt(ts.get(5));

        frame[8] = lowestByte(year);
        frame[9] = lowestByte(month);
        frame[10] = lowestByte(day);
        frame[11] = lowestByte(hour);
        frame[12] = lowestByte(minute);
        frame[13] = lowestByte(second);

        return frame;
    }

    //GROUP_TWO
    public static byte[] buildSyncFrameAlt() {
        // Produces the same eight bytes as buildSyncFrame.
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = PARAM_TWO;
        frame[7] = 0;
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildHashFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = HASH_CODE;
        frame[7] = 0;
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildAuthFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = AUTH_CODE;
        frame[7] = 0;
        return frame;
    }
    
    public static byte[] buildTimeFrame(String hex) {
    	// Layout: 0xFF at byte 8, four bytes from the hex text at 9 to 12, and 0xFF at 13 to 18.
    	byte[] frame = new byte[19];
    	frame[0] = HEADER;
    	frame[2] = 13;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = TIME_CODE;
    	frame[7] = 11;
    	frame[8] = NONE;
    	
    	String str8f = "";
    	// A shorter string is padded on the right with 'f', so "12ab" becomes "12abffff" and bytes
    	// 12 AB FF FF. A longer one is cut to its first eight characters by the substrings below,
    	// and characters that are not hex digits make Integer.parseInt throw
    	// NumberFormatException.
    	if(hex.length() < 8){
    		str8f = padToEightWithF(hex);
    	}else{
    		str8f = hex;
    	}
    	
    	String subStr8f1 = str8f.substring(0,2);
    	String subStr8f2 = str8f.substring(2,4);
    	String subStr8f3 = str8f.substring(4,6);
    	String subStr8f4 = str8f.substring(6,8);
    	
    	frame[9] = hexToBytes(subStr8f1)[0];
    	frame[10] = hexToBytes(subStr8f2)[0];
    	frame[11] = hexToBytes(subStr8f3)[0];
    	frame[12] = hexToBytes(subStr8f4)[0];
    	
    	frame[13] = NONE;
    	frame[14] = NONE;
    	frame[15] = NONE;
    	frame[16] = NONE;
    	frame[17] = NONE;
    	frame[18] = NONE;
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildIdSetFrame(int id) {
        byte[] frame = new byte[9];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = ADD_FINGER_CODE;
        frame[7] = 1;
        // Only the low byte of id is sent, so 256 and 0 give the same frame.
        frame[8] = lowestByte(id);
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildIdGetFrame(int id) {
        byte[] frame = new byte[9];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = DELETE_FINGER_CODE;
        frame[7] = 1;
        frame[8] = lowestByte(id);
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildSyncAckFrame() {
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        frame[2] = 2;
        frame[4] = FLAG;
        frame[5] = GROUP_TWO;
        frame[6] = CLEAR_FINGERS_CODE;
        frame[7] = 0;
        return frame;
    }

    /**
     * Appends 'f' until the length is eight; a longer input is returned unchanged.
     */
    private static String padToEightWithF(String text) {
    	String result = text;
    	int length = result.length();
    	for(int i=0; i< (8-length); i++){
    		result = result + "f";
    	}
    	
		return result;
	}
    
    /**
     * Appends 'f' until the length is ten; a longer input is returned unchanged.
     */
    private static String padToTenWithF(String text) {
    	String result = text;
    	int length = result.length();
    	for(int i=0; i< (10-length); i++){
    		result = result + "f";
    	}
    	
		return result;
	}
    
    /**
     * Prepends '0' until the length is six; a longer input is returned unchanged.
     */
    private static String padLeftWithZeros(String text) {
    	String result = text;
    	int length = result.length();
    	for(int i=0; i< (6-length); i++){
    		result = "0" + result;
    	}
    	
		return result;
	}

    
    
  //GROUP_TWO
    public static byte[] buildTimeFrameB(String hex) {
    	// Same hex handling and 0xFF filling as buildTimeFrame, with TIME_B_CODE and length bytes
    	// 11 and 9.
    	byte[] frame = new byte[19];
    	frame[0] = HEADER;
    	frame[2] = 11;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = TIME_B_CODE;
    	frame[7] = 9;
    	frame[8] = NONE;
    	
    	String str8f = "";
    	if(hex.length() < 8){
    		str8f = padToEightWithF(hex);
    	}else{
    		str8f = hex;
    	}
    	
    	String subStr8f1 = str8f.substring(0,2);
    	String subStr8f2 = str8f.substring(2,4);
    	String subStr8f3 = str8f.substring(4,6);
    	String subStr8f4 = str8f.substring(6,8);
    	
    	frame[9] = hexToBytes(subStr8f1)[0];
    	frame[10] = hexToBytes(subStr8f2)[0];
    	frame[11] = hexToBytes(subStr8f3)[0];
    	frame[12] = hexToBytes(subStr8f4)[0];
    	
    	frame[13] = NONE;
    	frame[14] = NONE;
    	frame[15] = NONE;
    	frame[16] = NONE;
    	frame[17] = NONE;
    	frame[18] = NONE;
        return frame;
    }

    //GROUP_TWO
    public static byte[] buildTimeFrameC(String hex) {
    	// Byte for byte the same as buildTimeFrame except that the command is TIME_C_CODE.
    	byte[] frame = new byte[19];
    	frame[0] = HEADER;
    	frame[2] = 13;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = TIME_C_CODE;
    	frame[7] = 11;
    	frame[8] = NONE;
    	
    	String str8f = "";
    	if(hex.length() < 8){
    		str8f = padToEightWithF(hex);
    	}else{
    		str8f = hex;
    	}
    	
    	String subStr8f1 = str8f.substring(0,2);
    	String subStr8f2 = str8f.substring(2,4);
    	String subStr8f3 = str8f.substring(4,6);
    	String subStr8f4 = str8f.substring(6,8);
    	
    	frame[9] = hexToBytes(subStr8f1)[0];
    	frame[10] = hexToBytes(subStr8f2)[0];
    	frame[11] = hexToBytes(subStr8f3)[0];
    	frame[12] = hexToBytes(subStr8f4)[0];
    	
    	frame[13] = NONE;
    	frame[14] = NONE;
    	frame[15] = NONE;
    	frame[16] = NONE;
    	frame[17] = NONE;
    	frame[18] = NONE;
    	
        return frame;
    }
    
    //GROUP_TWO
    public static byte[] buildLongRangeFrame(int page, String hex, long vst,long vet) {
    	byte[] frame = new byte[19];
    	frame[0] = HEADER;
    	frame[2] = 13;
    	// Byte 4 carries the low byte of page here instead of FLAG, so 257 is sent as 0x01.
    	frame[4] = lowestByte(page);
    	frame[5] = GROUP_TWO;
    	frame[6] = LONG_RANGE_CODE;
    	frame[7] = 11;
    	frame[8] = NONE;
    	
    	String str8f = "";
    	if(hex.length() < 8){
    		str8f = padToEightWithF(hex);
    	}else{
    		str8f = hex;
    	}
    	
    	String subStr8f1 = str8f.substring(0,2);
    	String subStr8f2 = str8f.substring(2,4);
    	String subStr8f3 = str8f.substring(4,6);
    	String subStr8f4 = str8f.substring(6,8);
    	
    	frame[9] = hexToBytes(subStr8f1)[0];
    	frame[10] = hexToBytes(subStr8f2)[0];
    	frame[11] = hexToBytes(subStr8f3)[0];
    	frame[12] = hexToBytes(subStr8f4)[0];
    	
    	// vst is cast to int, written as lowercase hex, zero-padded on the left to six digits and
    	// split into three big-endian bytes: 4660 gives "1234", then "001234", then 00 12 34.
    	// Above 0xFFFFFF only the first six hex digits are used, so 0x1234567 gives 12 34 56, and
    	// -1 gives FF FF FF.
    	String hexVst = "" + toTwoDigitHex((int)vst);
    	hexVst = padLeftWithZeros(hexVst);
    	
    	String subVst1 = hexVst.substring(0,2);
    	String subVst2 = hexVst.substring(2,4);
    	String subVst3 = hexVst.substring(4,6);
    	
    	frame[13] = hexToBytes(subVst1)[0];
    	frame[14] = hexToBytes(subVst2)[0];
    	frame[15] = hexToBytes(subVst3)[0];
    	
    	// vet goes through the same steps into bytes 16 to 18.
    	String hexVet = "" + toTwoDigitHex((int)vet);
    	hexVet = padLeftWithZeros(hexVet);
    	
    	String subVet1 = hexVet.substring(0,2);
    	String subVet2 = hexVet.substring(2,4);
    	String subVet3 = hexVet.substring(4,6);
    	
    	frame[16] = hexToBytes(subVet1)[0];
    	frame[17] = hexToBytes(subVet2)[0];
    	frame[18] = hexToBytes(subVet3)[0];
    	
        return frame;
    }
    
    public static byte[] buildPayloadFrame(int block, byte[] params) {
    	// The frame is eight fixed bytes plus params. Byte 2 is the low byte of 2 + params.length
    	// and byte 7 is the low byte of params.length, so 300 params give 0x2E and 0x2C. Byte 4
    	// carries the block number in place of FLAG, and a null params throws
    	// NullPointerException.
    	byte[] frame = new byte[8 + params.length];
    	frame[0] = HEADER;
    	frame[2] = lowestByte(2+params.length);
    	frame[4] = lowestByte(block);
    	frame[5] = GROUP_TWO;
    	frame[6] = PAYLOAD_CODE;
    	frame[7] = lowestByte(params.length);
    	
    	System.arraycopy(params,0,frame,8,params.length);
    	
    	return frame;
    }
    
  //GROUP_DEVICE
    public static byte[] buildClearFrame() {
    	byte[] frame = new byte[8];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_DEVICE;
    	frame[6] = CODE_TWENTY_ONE_B;
    	frame[7] = 0;
        return frame;
    }

  //GROUP_TWO
    public static byte[] buildFlagFrame(byte flag) {
    	byte[] frame = new byte[9];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = CODE_TWENTY_ONE_B;
    	frame[7] = 1;
    	frame[8] = flag;
        return frame;
    }
    
    //GROUP_TWO
    public static byte[] buildPollFrame() {
    	byte[] frame = new byte[8];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = READ_CARD_CODE;
    	frame[7] = 0;
        return frame;
    }
    
    
    public static byte[] buildRangeFrame(boolean permanent, byte card0, byte card1, byte card2, byte card3, long vst,long vet) {
    	byte[] frame = null;
    	// permanent only picks the tail. True fills bytes 13 to 18 with 0xFF and ignores vst and vet;
    	// false packs them as 3 bytes each.
    	if(permanent){
    		frame = new byte[19];
    		frame[2] = 13;
    	} else {
    		frame = new byte[19];
    		frame[2] = 13;
    	}
    	
    	frame[0] = HEADER;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = ADD_CARD_CODE;
    	
    	if(permanent){
    		frame[7] = 11;
    	} else {
    		frame[7] = 11;
    	}
    	
    	frame[8] = NONE;
    	// card0 to card3 are copied as given, with no range check.
    	frame[9] = card0;
    	frame[10] = card1;
    	frame[11] = card2;
    	frame[12] = card3;
    	
    	if(permanent){
    		frame[13] =NONE;
    		frame[14] =NONE;
    		frame[15] =NONE;
    		frame[16] =NONE;
    		frame[17] =NONE;
    		frame[18] =NONE;
    	} else {
    		// Same three-byte packing of vst and vet as in buildLongRangeFrame.
    		String hexVst = "" + toTwoDigitHex((int)vst);
    		hexVst = padLeftWithZeros(hexVst);
    		
    		String subVst1 = hexVst.substring(0,2);
    		String subVst2 = hexVst.substring(2,4);
    		String subVst3 = hexVst.substring(4,6);
    		
    		frame[13] = hexToBytes(subVst1)[0];
    		frame[14] = hexToBytes(subVst2)[0];
    		frame[15] = hexToBytes(subVst3)[0];
    		
    		String hexVet = "" + toTwoDigitHex((int)vet);
    		hexVet = padLeftWithZeros(hexVet);
    		
    		String subVet1 = hexVet.substring(0,2);
    		String subVet2 = hexVet.substring(2,4);
    		String subVet3 = hexVet.substring(4,6);
    		
    		frame[16] = hexToBytes(subVet1)[0];
    		frame[17] = hexToBytes(subVet2)[0];
    		frame[18] = hexToBytes(subVet3)[0];
    	}
    	
        return frame;
    }
    
    public static byte[] buildScheduleFrame(boolean permanent, String password, long vst,long vet) {
    	byte[] frame = null;
    	// Twenty bytes: five hex pairs at 9 to 13, then either six 0xFF bytes when permanent is true,
    	// or vst and vet as 3 bytes each.
    	if(permanent){
    		frame = new byte[20];
    		frame[2] = 14;
    	} else {
    		frame = new byte[20];
    		frame[2] = 14;
    	}
    	
    	frame[0] = HEADER;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = ADD_PASSWORD_CODE;
    	
    	if(permanent){
    		frame[7] = 12;
    	} else {
    		// lowestByte(12) is 12, so both branches write the same byte.
    		frame[7] = lowestByte(12);
    	}
    	
    	frame[8] = NONE;
    	
    	
    	String str10f = "";
    	// The password is padded on the right with 'f' to ten characters and read as five hex
    	// pairs, so "123456" gives 12 34 56 FF FF. Characters past the tenth are ignored, and
    	// non-hex characters throw NumberFormatException.
    	if(password.length() < 10){
    		str10f = padToTenWithF(password);
    	}else{
    		str10f = password;
    	}
    	
    	String subStr10f1 = str10f.substring(0,2);
    	String subStr10f2 = str10f.substring(2,4);
    	String subStr10f3 = str10f.substring(4,6);
    	String subStr10f4 = str10f.substring(6,8);
    	String subStr10f5 = str10f.substring(8,10);
    	
    	frame[9] = hexToBytes(subStr10f1)[0];
    	frame[10] = hexToBytes(subStr10f2)[0];
    	frame[11] = hexToBytes(subStr10f3)[0];
    	frame[12] = hexToBytes(subStr10f4)[0];
    	frame[13] = hexToBytes(subStr10f5)[0];
    	
    	if(permanent){
    		frame[14] = NONE;
    		frame[15] = NONE;
    		frame[16] = NONE;
    		frame[17] = NONE;
    		frame[18] = NONE;
    		frame[19] = NONE;
    	} else {
    		// vst and vet go into bytes 14 to 16 and 17 to 19 with the same six-digit packing as
    		// buildLongRangeFrame.
    		String hexVst = "" + toTwoDigitHex((int)vst);
    		hexVst = padLeftWithZeros(hexVst);
    		
    		String subVst1 = hexVst.substring(0,2);
    		String subVst2 = hexVst.substring(2,4);
    		String subVst3 = hexVst.substring(4,6);
    		
    		frame[14] = hexToBytes(subVst1)[0];
    		frame[15] = hexToBytes(subVst2)[0];
    		frame[16] = hexToBytes(subVst3)[0];
    		
    		String hexVet = "" + toTwoDigitHex((int)vet);
    		hexVet = padLeftWithZeros(hexVet);
    		
    		String subVet1 = hexVet.substring(0,2);
    		String subVet2 = hexVet.substring(2,4);
    		String subVet3 = hexVet.substring(4,6);
    		
    		frame[17] = hexToBytes(subVet1)[0];
    		frame[18] = hexToBytes(subVet2)[0];
    		frame[19] = hexToBytes(subVet3)[0];
    	}
    	
        return frame;
    }
    
    public static byte[] buildCodeFrame(int cardNo) {
    	byte[] frame = new byte[9];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = DELETE_CARD_CODE;
    	frame[7] = 1;
    	// Only the low byte of cardNo is sent, so 258 gives 0x02.
    	frame[8] = lowestByte(cardNo);
        return frame;
    }
    
  //GROUP_TWO
    public static byte[] buildCodeFrameB(int innerId) {
    	byte[] frame = new byte[9];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = DELETE_PASSWORD_CODE;
    	frame[7] = 1;
    	frame[8] = lowestByte(innerId);
        return frame;
    }

  //GROUP_TWO
    public static byte[] buildCodeFrameC() {
    	// Sends RESET_CODE (0x19) under GROUP_TWO, whereas buildResetFrame sends DELETE_LOCK_CODE
    	// under GROUP_DEVICE.
    	byte[] frame = new byte[8];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = RESET_CODE;
    	frame[7] = 0;
        return frame;
    }
    
  //GROUP_ONE
    public static byte[] buildBootFrame() {
    	byte[] frame = new byte[8];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_ONE;
    	frame[6] = UPGRADE_CODE;
    	frame[7] = 1;
        return frame;
    }

  //GROUP_TWO
    public static byte[] buildPowerFrame() {
    	byte[] frame = new byte[8];
    	frame[0] = HEADER;
    	frame[2] = 2;
    	// Only this builder sets byte 3; every other frame leaves it zero.
    	frame[3] = 2;
    	frame[4] = FLAG;
    	frame[5] = GROUP_TWO;
    	frame[6] = POWER_QUERY_CODE;
    	frame[7] = 0;
        return frame;
    }
    
    /**
     * Gives the same digits as toDecimalDigits: each character's decimal code with no separator.
     */
    public static String toCharCodes(String s) {
        StringBuffer stringBuffer = new StringBuffer();
        char[] ch = s.toCharArray();

        for (int i = 0; i < ch.length; i++) {
            int n = ch[i];
            stringBuffer.append(n);
        }
        return stringBuffer.toString();
    }

    public static String bytesToChars(byte[] d) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < d.length; i++) {
            char c = 0;
            // Java bytes run from -128 to 127, so the upper bound always holds. Bytes 0x80 to 0xFF
            // are negative and become char 0, while 0x41 becomes 'A'.
            if (d[i] >= 0 && d[i] <= 255) {
                c = (char) d[i];
            }
            stringBuffer.append(c);
        }
        return stringBuffer.toString();
    }

    public static byte lowestByte(int val) {
        // Equals val & 0xFF, so 300 gives 0x2C and -1 gives 0xFF.
        return toBigEndianBytes(val)[3];
    }

    public static byte[] toBigEndianBytes(int val) {
        // Most significant byte first: 0x12345678 gives 12 34 56 78.
        byte[] arr = new byte[4];
        arr[0] = (byte) ((val >> 24) & 0xff);
        arr[1] = (byte) ((val >> 16) & 0xff);
        arr[2] = (byte) ((val >> 8) & 0xff);
        arr[3] = (byte) (val & 0xff);
        return arr;
    }

    public static String toSpacedHex(byte[] data) {
        // Writes two uppercase hex digits and a space for each byte, trailing space included, so
        // {0x0A, 0xFF} gives "0A FF " and an empty array gives "".
        final char[] hexArray = ("0123456789ABCDEF").toCharArray();
        char[] hexChars = new char[data.length * 2];
        StringBuilder blankHex = new StringBuilder();
        for (int j = 0; j < data.length; j++) {
            int v = data[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            blankHex.append(hexChars[j * 2]);
            blankHex.append(hexChars[j * 2 + 1]);
            blankHex.append(' ');
        }

        return blankHex.toString();
    }

    public static String toHex(byte[] data) {
        // Same digits as toSpacedHex but without spaces, so {0x0A, 0xFF} gives "0AFF".
        final char[] hexArray = ("0123456789ABCDEF").toCharArray();
        char[] hexChars = new char[data.length * 2];
        StringBuilder blankHex = new StringBuilder();
        for (int j = 0; j < data.length; j++) {
            int v = data[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            blankHex.append(hexChars[j * 2]);
            blankHex.append(hexChars[j * 2 + 1]);
        }

        return blankHex.toString();
    }

    public static String parseCardNo(byte[] data) {
        // Bytes 8 to 11 of the card reply as 8 hex digits in toHex style: 12 AB 00 FF gives
        // "12AB00FF".
        byte[] card = new byte[4];
        // data needs at least 12 bytes; a shorter array makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(data, 8, card, 0, 4);
        return toHex(card);
    }

    public static String toTwoDigitHex(int val) {
        // Output is lowercase with at least two digits, not at most: 5 gives "05", 300 gives "12c"
        // and -1 gives "ffffffff". Callers that need a fixed width pad with padLeftWithZeros.
        return String.format("%02x", val);
    }

    public static byte[] hexToBytes(String hex) {
        // Null or blank input returns an empty array, and a caller that then reads index 0 gets
        // ArrayIndexOutOfBoundsException.
        if (hex == null || hex.trim().equals("")) {
            return new byte[0];
        }

        // Digits are read in pairs from the start and an odd last character is dropped, so "1aF"
        // gives one byte, 0x1A. Case does not matter, but a pair that is not hex throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16));
        }

        return bytes;
    }
    
    public static String buildJsonRequest(int type, String emk, String deviceSN, String createTime, String stime, String etime, String pwd, String id) {
    	 // Every value is put as a string, type included (3 becomes "3"). A JSONException is
    	 // printed and swallowed, and the fields already put are still returned.
    	 JSONObject jsonRequest = new JSONObject();
    	 try {
         	jsonRequest.put("type",  "" + type);
         	jsonRequest.put("emk", encodeEmk(emk));
         	jsonRequest.put("sn", deviceSN);
         	jsonRequest.put("ct", encodeCompactTime(createTime));
         	jsonRequest.put("st", encodeMinutesSince2018(stime));
         	jsonRequest.put("et", encodeMinutesSince2018(etime));
         	jsonRequest.put("pwd", padPassword(pwd));
         	jsonRequest.put("id", id);
     	 } catch (JSONException e) {
     		 e.printStackTrace();
     	 }
    	
    	return jsonRequest.toString();
    }
    
    private static String encodeEmk(String emk32) {
    	StringBuffer stringBuffer = new StringBuffer();
    	// Each character becomes its decimal code, and each two-digit pair minus 18 is appended in
    	// decimal. For example, "A0" gives "6548", then 47 and 30, so the result is "4730". Codes
    	// outside 10 to 99 shift the pairing.
    	String data = toDecimalDigits(emk32);
    	
    	for (int i = 0; i < data.length() / 2; i++) {
           int n = Integer.parseInt(data.substring(i * 2, (i + 1) * 2), 10) - 18;
    	   stringBuffer.append(n);
    	}
        
    	return stringBuffer.toString();
    }
    
    private static String encodeCompactTime(String ct16) {
    	StringBuffer stringBuffer = new StringBuffer();
    	
    	// Empty input returns "" before DateUtil is called. Otherwise the time is split into six
    	// fields as in buildDateTimeFrame, with the same need for all six.
    	if (ct16.equals("")) {
    		return stringBuffer.toString();
    	}
    	
    	String time = DateUtil.toDateTimeString(ct16);
        String[] sd = time.split(" ");
        List<String> ts = new ArrayList<>();
        for (int j = 0; j < sd.length; j++) {
            if (j == 0) {
                for (String s : sd[0].split("-")) {
                    ts.add(s);
                }
            } else {
            	for (String s : sd[1].split(":")) {
                    ts.add(s);
                }
            }
        }
        
        int year = Integer.parseInt(ts.get(0).substring(2, 4));
        int month = Integer.parseInt(ts.get(1));
        int day = Integer.parseInt(ts.get(2));
        int hour = Integer.parseInt(ts.get(3));
        int minute = Integer.parseInt(ts.get(4));
        int second = Integer.parseInt(ts.get(5));
        
        // Each field is appended as at least two lowercase hex digits, so minute 45 adds "2d" and
        // in-range fields give twelve characters.
        stringBuffer.append(toTwoDigitHex(year));
        stringBuffer.append(toTwoDigitHex(month));
        stringBuffer.append(toTwoDigitHex(day));
        stringBuffer.append(toTwoDigitHex(hour));
        stringBuffer.append(toTwoDigitHex(minute));
        stringBuffer.append(toTwoDigitHex(second));
    	
    	return stringBuffer.toString();
    }
    
    public static String encodeMinutesSince2018(String dateTime){
    	// Empty input returns "" before DateUtil is called.
    	if (dateTime.equals("")) {
    		return "";
    	}
    	
    	// The difference of the two DateUtil results is divided by 1000 and then by 60 with
    	// integer division. A difference of 90,000,000 gives 1500, which is written as "5dc" and
    	// padded to "0005dc".
    	long durationMins = ((DateUtil.parseMillis(dateTime) - DateUtil.parseDateTime("2018-01-01 00:00:00"))/1000)/60;
    	String mins = ""+toTwoDigitHex((int) durationMins);
    	mins = padLeftWithZeros(mins);
    	
    	return mins;
    }
    
    private static String padPassword(String pwd) {
    	StringBuffer buffer = new StringBuffer();
    	// Empty input gives "". A shorter password is padded with 'f' on the right, so "1234"
    	// gives "1234ffffff", while ten or more characters are kept whole rather than cut as in
    	// buildScheduleFrame.
    	if (pwd.equals("")) {
    		return buffer.toString();
    	}
    	
    	if(pwd.length() < 10){
			buffer.append(padToTenWithF(pwd));
		}else{
			buffer.append(pwd);
		}
    	
		return buffer.toString();
	}
    
    public static String padToTwentyDigits(String password) {
    	StringBuffer stringBuffer = new StringBuffer();
    	
    	// A "0" is put before each character, and the result is then padded with "0" on the right
    	// to 20 characters: "123" gives "010203" followed by fourteen zeros. Input longer than ten
    	// characters yields more than 20 characters, since nothing cuts it.
    	for (int i =0; i< password.length(); i++){
    		stringBuffer.append("0"+password.substring(i,i+1));
        }
    	
    	String pwd = stringBuffer.toString();
    	if (pwd.length() < 20) {
			for (int i=pwd.length(); i<20; i++) {
				pwd = pwd + "0";
			}
		}
    	return pwd;
    }
}
