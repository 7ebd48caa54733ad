/*
 * Builds the first handshake packet. Device and app details plus a timestamp go into a
 * HandShakeOne message. Its bytes are encrypted twice: first with DES under a key made from the
 * packet header, then with AES under a fresh random key. EncryptedPayload packs the result with
 * the AES key, and the whole is sent as a ShakeHands_One packet.
 */
package request;

import android.content.Context;

import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.utils.CommonUtils;

import java.nio.ByteBuffer;

import crypto.CipherUtil;
import crypto.EncryptedPayload;
import message.HandShakeOne;

public final class ShakeHandOneRequest extends CommandRequest {

    private Context context;

    public ShakeHandOneRequest(Context context, int receiverId, ShakeHandListener listener) {
	super(receiverId, protocol.CommandType.ShakeHands_One, listener);
	this.context = context;
    }

    @Override
    public final ByteBuffer buildBody() {
	String imei = device.DeviceInfo.getImei(context);
	String appPackage = CommonUtils.getPackageName(context);
	String apiVer = CommonUtils.getApiVersion(true);
	String mcc = device.DeviceInfo.getMcc(context);
	// The network type is 1 on Wi-Fi and 2 otherwise.
	int netType = device.DeviceInfo.isWifi(context) ? 1 : 2;

	long lts = CommonUtils.getTimestamp();

	HandShakeOne handShakeOne = new HandShakeOne(lts, imei, appPackage, apiVer, mcc, netType);

	byte[] body = handShakeOne.toBytes();

	byte tailType = (byte) 1;
	byte cmdType = (byte) protocol.CommandType.ShakeHands_One.getValue();
	byte[] head = codec.ByteUtil.shortToBytes((short) getReceiverId());
	// 8-byte DES key: receiver id, command, tail type, padded with ones
	byte[] header = new byte[8];
	header[0] = head[0];
	header[1] = head[1];
	header[2] = cmdType;
	header[3] = tailType;
	for (int i = 4; i < 8; i++) {
	    header[i] = (byte) 1;
	}
	// DES runs first and AES second, so the receiver has to undo AES before DES.
	body = CipherUtil.encrypt(body, header, protocol.CipherType.DES);
	byte[] key = codec.KeyUtil.randomKey();
	body = CipherUtil.encrypt(body, key, protocol.CipherType.AES);
	// The ciphertext fills the key slot and the AES key fills the iv slot. The bytes therefore
	// read: type 1, then the first 16 bytes of the AES key, then the ciphertext.
	EncryptedPayload encryptedPayload = new EncryptedPayload(body, key, (byte) 1);

	return new packet.Packet((short) getReceiverId(), protocol.CommandType.ShakeHands_One, encryptedPayload.toBytes()).toByteBuffer();
    }
}
