package net.norvoto.commons.code;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * &nbsp;LAN
 * Manager password hash converter implementation<br>
 *
 */
public class LMHash {

     public static byte[] hash(String password) {

     	byte[] pwd1 = new byte[7];
     	byte[] pwd2 = new byte[7];
     	byte[] lmHashedPwd = new byte[16];

         try {
             // 将用户输入的密码转换成大写
         	  byte[] byteFilledPwd = {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
             // Characters beyond 14 bytes are dropped and shorter passwords are zero-padded to 14
             // bytes.
             byte[] usrPwd = password.toUpperCase().getBytes("cp437"); // DOS默认的文件编码格式
             int srcPwd = usrPwd.length;
           	 if(srcPwd > 14)srcPwd=14;

  		//将usrPwd的内容拷贝到byteFilledPwd(14bytes setted 0x0)中
            System.arraycopy(usrPwd, 0, byteFilledPwd, 0, srcPwd);

            //将转换成字节流的口令分割成两个7字节的串，并且分别进行奇偶校正
           	for (int i = 0; i < 7; i++){
          		pwd1[i] = byteFilledPwd[i];
         		pwd2[i] = byteFilledPwd[i+7];
             }

          	//使用奇校验后的数据生成密钥Key1,key2
           	SecretKeySpec key1 = new SecretKeySpec(transformTo64(pwd1), "DES");
           	SecretKeySpec key2 = new SecretKeySpec(transformTo64(pwd2), "DES");

         	Cipher DESCipher1 = Cipher.getInstance("DES");
               DESCipher1.init(Cipher.ENCRYPT_MODE, key1);
           	Cipher DESCipher2 = Cipher.getInstance("DES");
               DESCipher2.init(Cipher.ENCRYPT_MODE, key2);

             //"KGS!@#$%"
             byte[] magicString = { 0x4b, 0x47, 0x53, 0x21, 0x40, 0x23, 0x24, 0x25 };
           	// Each 7-byte half yields one 8-byte DES block; the two blocks form the 16-byte
           	// result.
           	byte[] enc1 = DESCipher1.doFinal(magicString);
           	byte[] enc2 = DESCipher2.doFinal(magicString);


           	//得到LM-Hash
           	for(int i=0;i<8;i++){
           		lmHashedPwd[i] = enc1[i];
           		lmHashedPwd[i+8] = enc2[i];
            }

         } catch (Exception e) {
           	// On any failure the method still returns a 16-byte array, all zeros or partly filled.
           	e.printStackTrace();
         }
         return lmHashedPwd;
     }

     public static String hashToString(String password) {
         // Decodes the raw hash bytes with the platform charset, so the result varies between
         // platforms.
         return new String(hash(password));
     }

     public static String hashToOEMString(String password) {
         String hashToOemString = "";
         try {
         	hashToOemString = new String(hash(password), "cp437");
         } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
 		}
 		return hashToOemString;
     }

     public static String hashToHexString(String password) {

         String hashToHexString = "";
         byte[] b = hash(password);

		// Always 32 uppercase hex characters, e.g. byte 0x0A gives "0A".
		for(int i=0; i<16; i++){
			// 添加0x100是为了当遇到小于0x10的数时，在它前面补0
			// substring(1)是将多出的“1”去掉
			hashToHexString += Integer.toHexString(
					0x100 | (b[i] & 0xff)).substring(1).toUpperCase();
		}

         return hashToHexString;
     }

	//8 Byte Key 전송을 위해, 56bit Key를 2개씩(8bit 증가) 끊어 7개의 배열에 각각 저장한다.
    private static byte[] transformTo64(byte[] b){
		byte[] b64 = new byte[8];
		int reg1[] = new int[7];
		int reg2[] = new int[8];

	    // byte(자바는 부호가 있음) Integer(부호가 없음) 변환
		for(int i=0; i<7; i++){
			reg1[i] = b[i] & 0xff;
		}

    	//최초 Key값의 7 BYTE 설정
	    reg2[0] = reg1[0];
	    // Each byte takes the low bits left over from the previous byte and the high bits of the
	    // next, e.g. reg2[1] is bit 0 of reg1[0] then bits 7..1 of reg1[1].
	    reg2[1] = (reg1[0] << 7) & 0xff | (reg1[1]>>1);
	    reg2[2] = (reg1[1] << 6) & 0xff | (reg1[2]>>2);
	    reg2[3] = (reg1[2] << 5) & 0xff | (reg1[3]>>3);
	    reg2[4] = (reg1[3] << 4) & 0xff | (reg1[4]>>4);
	    reg2[5] = (reg1[4] << 3) & 0xff | (reg1[5]>>5);
	    reg2[6] = (reg1[5] << 2) & 0xff | (reg1[6]>>6);
	    reg2[7] = reg1[6] << 1;



	    //Parity Bit를 추가 - 초기 BIT를 제외한 7bit중 1bit이 홀수이면 0을 짝수이면 1을 설정한다.
	    for(int i=0; i<8; i++){
	    	b64[i] = (byte) setOddParity(reg2[i]);
	    }

	     return b64;
}

	/** Sets the lowest bit so that the byte has an odd number of 1 bits.
	*/
	private static int setOddParity(int a){

	   int temp = a & 0xfe;
	   int k = 2;
	   int len = 0;

	   for (int i = 0; i < 7; i++){
	      if ((temp & k) != 0)
	         len++;
	      k <<= 1;
	   }

	   //해당 Right-Most bit 값이 1이 짝수개 이면, 1을 추가한다.
	   if (len == (len >> 1) << 1)
	    temp |= 1;

	   return temp;
	}


}
