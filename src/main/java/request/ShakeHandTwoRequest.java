/*
 * Builds the second handshake packet from an earlier sign value. A HandShakeTwo message holding
 * the sign, the package name and the API version is encrypted with DES and then AES. It is sent as
 * a ShakeHands_Two packet in the same EncryptedPayload layout as the first handshake.
 */
package request;

import android.content.Context;

import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.utils.CommonUtils;

import java.nio.ByteBuffer;

import crypto.CipherUtil;
import crypto.EncryptedPayload;
import message.HandShakeTwo;
import message.SignInfo;

public final class ShakeHandTwoRequest extends CommandRequest {

    private Context context;
    private SignInfo sign;

    public ShakeHandTwoRequest(Context context, int receiverId, SignInfo sign, ShakeHandListener listener) {
	super(receiverId, protocol.CommandType.ShakeHands_Two, listener);
	this.context = context;
	this.sign = sign;
    }

    @Override
    public final ByteBuffer buildBody() {
	String appPackage = CommonUtils.getPackageName(context);
	String apiVer = CommonUtils.getApiVersion(true);
	String signStr = sign.getSign();

	HandShakeTwo handShakeThree = new HandShakeTwo(signStr, "1", "0", apiVer, appPackage);

	byte[] body = handShakeThree.toBytes();

	byte tailType = (byte) 1;
	byte cmdType = (byte) protocol.CommandType.ShakeHands_Two.getValue();
	// The random AES key must exist before the DES key is built, because its first four bytes fill
	// the DES key's last four.
	byte[] key = codec.KeyUtil.randomKey();
	byte[] head = codec.ByteUtil.shortToBytes((short) getReceiverId());
	// 8-byte DES key: receiver id, command, tail type, first bytes of the AES key
	byte[] header = new byte[8];
	header[0] = head[0];
	header[1] = head[1];
	header[2] = cmdType;
	header[3] = tailType;
	for (int i = 4; i < 8; i++) {
	    header[i] = key[i - 4];
	}
	body = CipherUtil.encrypt(body, header, protocol.CipherType.DES);
	body = CipherUtil.encrypt(body, key, protocol.CipherType.AES);
	// The ciphertext fills the key slot and the AES key the iv slot, giving type 1, the first 16
	// AES key bytes, then the ciphertext.
	EncryptedPayload encryptedPayload = new EncryptedPayload(body, key, (byte) 1);

	return new packet.Packet((short) this.getReceiverId(), protocol.CommandType.ShakeHands_Two, encryptedPayload.toBytes()).toByteBuffer();
    }
}
