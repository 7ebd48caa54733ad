/*
 * Drives each file-transfer command task the way the runtime would. A request is built and its
 * outgoing packet is parsed back with body. A canned reply made by reply becomes the request's
 * ResponsePacket. run then registers the task class for a fresh session, executes it against the
 * recording SocketConnection and drains the main looper. The single Rec writes one line per
 * callback, so each test checks the exact callback order across several replies, plus the packets
 * the task wrote and the request's final state. The handshake test also opens a loopback server
 * socket to act as the job server the first handshake points to.
 */
package h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.callback.*;
import com.bmob.utils.BmobUtils;
import com.bmob.video.BmobSliceTask;

import config.ConfigStore;
import config.DeviceInfo;
import connection.SocketConnection;
import crypto.CipherUtil;
import model.DownloadInfo;
import model.UploadFile;
import model.VideoPlayResponse;
import net.Connection;
import packet.ResponsePacket;
import protocol.CipherType;
import protocol.CommandType;
import protocol.SessionInfo;
import protocol.SignCode;
import request.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The file-transfer commands, run on the replies a file server would send, the test playing the runtime's part. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandTaskTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Records every packet a task writes, read back through getWritten. JUnit makes a new test
	 * instance per test, so the list starts empty each time.
	 */
	private final SocketConnection conn = new SocketConnection();
	/**
	 * Shared by every request in a test, so events from successive replies pile up in order.
	 */
	private final Rec rec = new Rec();

	/** A reply's data: the status (2 bytes), then the rest. */
	private static byte[] reply(int status, byte[] head, String json) {
		// Example: reply(0, {0}, "{}") gives five bytes: the big-endian status 00 00, the head
		// byte 00, then the two JSON bytes. What the head bytes mean differs per command.
		byte[] text = json.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(2 + head.length + text.length);
		return b.putShort((short) status).put(head).put(text).array();
	}

	private CommandTask run(Class<? extends CommandTask> c, CommandType type, CommandRequest request, byte[] data)
			throws Exception {
		// Every call gets a new session and a fresh task from the registry. Only the request
		// object is reused between replies of one transfer.
		SessionInfo session = new SessionInfo(type.getValue());
		CommandRegistry.register(session, c);
		CommandTask task = CommandRegistry.create(session);
		request.setPacket(new ResponsePacket(type.getValue(), session, data));
		task.execute(ctx, conn, request);
		// Runs whatever was posted to the main looper, so queued callbacks are recorded before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return task;
	}

	/** A request packet's body as JSON, after its header (receiver, command, length) and `skip` more bytes. */
	private static JSONObject body(ByteBuffer packet, CommandType command, int skip) throws Exception {
		// The header is 7 bytes: a receiver short (1 here), a command byte, then an int length.
		// The length must equal the bytes left after the header, so it covers the skipped bytes
		// and the JSON but not the header itself.
		assertEquals(1, packet.getShort());
		assertEquals(command.getValue(), packet.get());
		int length = packet.getInt();
		assertEquals(packet.remaining(), length);
		// Upload and download requests put one byte before the JSON, the busi-data requests two.
		packet.position(packet.position() + skip);
		return new JSONObject(StandardCharsets.UTF_8.decode(packet).toString());
	}

	@Test
	public void uploadHandshakesWritesTheChunksAndReportsTheStoredFile() throws Exception {
		File file = File.createTempFile("upload", ".bin");
		byte[] content = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5, 6, 7, 8 };
		Files.write(file.toPath(), content);
		UploadRequest request = new UploadRequest(ctx, 1, file.getPath(), rec);
		// The temp file's name ends in .bin, yet the filename sent ends in .png. The name follows
		// the PNG signature at the start of content rather than the path.
		JSONObject info = body(request.toBuffer(), CommandType.UpLoad, 1);
		assertEquals(12, info.getInt("size"));
		assertTrue(info.getString("filename").endsWith(".png"));

		// The stored file's path is appended to this base to form the URL reported at the end.
		new ConfigStore(ctx).setValue("userDns", "http://127.0.0.1:8080");
		request.setRequestData(new UploadFile("a.png", file.getPath()));
		// sign 1 opens the transfer with 5-byte chunks, so the 12 bytes go out as three packets of
		// 5, 5 and 2.
		run(UploadCommandTask.class, CommandType.UpLoad, request,
				reply(0, new byte[] { 0 }, "{\"sign\":1,\"chunkSize\":5,\"indexType\":0}"));
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Joining every packet after its 13-byte prefix must give back content exactly. So only
		// the chunks are written, in order.
		for (byte[] p : conn.getWritten()) {
			sent.write(p, 13, p.length - 13); // type 2, session 4, length 4, chunk flag 1, index 2
		}
		assertArrayEquals(content, sent.toByteArray());
		// Byte 12 is the low byte of the third packet's index, so chunk indexes count from 0.
		assertEquals(2, conn.getWritten().get(2)[12]);

		// sign 4 closes the upload with the stored file. The events below hold the callbacks of
		// both replies.
		CommandTask done = run(UploadCommandTask.class, CommandType.UpLoad, request, reply(0, new byte[] { 0 },
				"{\"sign\":4,\"file\":{\"filename\":\"a.png\",\"group\":\"g\",\"url\":\"u\",\"path\":\"/g/a.png\"}}"));
		assertEquals("[progress 33, progress 66, progress 99, progress 100, progress 100,"
				+ " ok a.png http://127.0.0.1:8080/g/a.png]", rec.events.toString());
		assertTrue(done.isFinished());
		assertEquals(RequestState.FINISH, request.getState());
	}

	@Test
	public void downloadWritesEachRangeAtItsPlaceAndReportsTheFile() throws Exception {
		// d.bin does not exist before the transfer starts.
		File file = new File(Files.createTempDirectory("down").toFile(), "d.bin");
		DownloadRequest request = new DownloadRequest(ctx, 1, "d.bin", rec);
		assertEquals(0, body(request.toBuffer(), CommandType.Download, 1).getInt("received"));
		request.setRequestData(new DownloadInfo("d.bin", file.getPath(), SignCode.START));
		run(DownloadCommand.class, CommandType.Download, request,
				reply(0, new byte[] { 0 }, "{\"size\":10,\"chunkSize\":6,\"hashType\":0,\"compress\":0}"));
		// The range with index 1 (the last two head bytes) comes first and goes to offset 1 × 6 =
		// 6. With one of two ranges in, progress reads 50 and nothing finishes yet.
		run(DownloadCommand.class, CommandType.Download, request, reply(0, new byte[] { 1, 0, 1 }, "6789"));
		assertFalse(rec.events.toString().contains("finish"));
		run(DownloadCommand.class, CommandType.Download, request, reply(0, new byte[] { 1, 0, 0 }, "012345"));

		// The file reads in order even though index 1 arrived first, so each range lands at index
		// × chunkSize.
		assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
		String path = file.getPath();
		assertEquals(Arrays.asList("down 50", "down 99", "down 100", "finish " + path, "ok " + path), rec.events);
		List<byte[]> sent = conn.getWritten(); // START then END, each at position 0
		assertEquals(2, sent.size());
		// Bytes 10 to 14 of the first packet hold START, then a four-byte position.
		assertArrayEquals(new byte[] { SignCode.START, 0, 0, 0, 0 }, Arrays.copyOfRange(sent.get(0), 10, 15));
		assertEquals(SignCode.END, sent.get(1)[10]);
		assertEquals(RequestState.FINISH, request.getState());
	}

	@Test
	public void busiDataRepliesReachTheirListeners() throws Exception {
		// Each test gets a fresh application, so userDns is set again. The thumbnail URL below is
		// built from it.
		new ConfigStore(ctx).setValue("userDns", "http://127.0.0.1:8080");
		DeleteFileRequest delete = new DeleteFileRequest(1, "a.png", rec);
		// Busi-data requests put two bytes between the header and the JSON.
		assertEquals("a.png", body(delete.toBuffer(), CommandType.GetBusiData, 2).getString("filename"));
		delete.setRequestData(new model.DeleteFileRequest("a.png"));
		CommandTask task = run(ResponseCommandTask.class, CommandType.GetBusiData, delete,
				reply(0, new byte[] { 0, 8 }, "{\"r\":true}"));
		assertTrue(task.isFinished());
		run(ResponseCommandTask.class, CommandType.GetBusiData, new ThumbnailRequest(1, "a.png", 2, rec),
				reply(0, new byte[] { 0, 1 }, "{\"status\":1,\"thumbName\":\"t.png\",\"path\":\"/t/t.png\"}"));
		run(ResponseCommandTask.class, CommandType.GetBusiData, new VideoPlayUrlRequest(1, "v.mp4", rec),
				reply(0, new byte[] { 0, 5 }, "{\"status\":0,\"url\":\"http://127.0.0.1/v.m3u8\"}"));
		run(ResponseCommandTask.class, CommandType.GetBusiData, new AccessUrlRequest(1, "a.png", rec),
				reply(0, new byte[] { 0, 7 }, "{\"filename\":\"a.png\",\"group\":\"g\",\"url\":\"http://127.0.0.1/a.png\"}"));
		BmobSliceTask slice = new BmobSliceTask("v.mp4", 64, 44100, 640, 360, 800, 25, 7);
		SliceUploadRequest submit = new SliceUploadRequest(1, slice, rec);
		assertEquals("640x360", body(submit.toBuffer(), CommandType.GetBusiData, 2).getString("vr"));
		run(ResponseCommandTask.class, CommandType.GetBusiData, submit,
				reply(0, new byte[] { 0, 4 }, "{\"status\":3,\"result\":\"done\"}"));
		assertEquals(Arrays.asList("ok", "thumb t.png http://127.0.0.1:8080/t/t.png", "play http://127.0.0.1/v.m3u8",
				"file a.png http://127.0.0.1/a.png", "ok done"), rec.events);
	}

	@Test
	public void aFailureStatusGoesToOnError() throws Exception {
		CommandTask task = run(ResponseCommandTask.class, CommandType.GetBusiData,
				new ThumbnailRequest(1, "a.png", 2, rec), reply(5, new byte[] { 0, 1 }, "{}"));
		UploadRequest upload = new UploadRequest(ctx, 1, "/none", rec);
		upload.setRequestData(new UploadFile("none", "/none"));
		// The file at /none does not exist, yet only the status error is recorded for this upload.
		run(UploadCommandTask.class, CommandType.UpLoad, upload, reply(7, new byte[] { 0 }, "{}"));
		assertEquals(Arrays.asList("error 30005", "error 30007"), rec.events);
		// A failure status leaves the task unfinished, unlike the malformed reply in the next
		// test.
		assertFalse(task.isFinished());
	}

	@Test
	public void aMalformedReplyGoesToOnErrorAndEndsTheTask() throws Exception {
		CommandTask task = run(ResponseCommandTask.class, CommandType.GetBusiData,
				new ThumbnailRequest(1, "a.png", 2, rec), reply(0, new byte[] { 0, 1 }, "not json"));
		// A reply whose JSON cannot be parsed reports 9001 and marks the task finished.
		assertEquals(Arrays.asList("error 9001"), rec.events);
		assertTrue(task.isFinished());
	}

	@Test
	public void handshakesReachTheJobServerAndRegister() throws Exception {
		// the first handshake's own packet: DES under its header, then AES under the key it carries
		ByteBuffer one = new ShakeHandOneRequest(ctx, 1, rec).toBuffer();
		one.position(8); // receiver, command, length, payload type
		// The 16 bytes after the 8-byte prefix are the AES key. The rest is the sealed JSON.
		byte[] key = new byte[16];
		one.get(key);
		byte[] sealed = new byte[one.remaining()];
		one.get(sealed);
		byte[] desKey = { 0, 1, (byte) CommandType.ShakeHands_One.getValue(), 1, 1, 1, 1, 1 };
		// Undoing the request's sealing means removing AES with the carried key first, then DES
		// with the eight fixed bytes above.
		byte[] plain = CipherUtil.decrypt(CipherUtil.decrypt(sealed, key, CipherType.AES), desKey, CipherType.DES);
		assertEquals(ctx.getPackageName(), new JSONObject(new String(plain, StandardCharsets.UTF_8)).get("package"));

		// Port 0 picks a free port. A backlog of 1 lets the command's connect complete before
		// accept is called after run returns.
		try (ServerSocket jobServer = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			// the dispatch server's reply: the job server sealed with DES (IP and device id) then AES
			String info = "{\"ip\":\"127.0.0.1\",\"port\":" + jobServer.getLocalPort() + ",\"sign\":\"s1\"}";
			// Only the address bytes are used; port 100 just lets InetSocketAddress be built. For
			// an IPv4 address, k is its four bytes followed by the device id's first four bytes.
			byte[] ip = new InetSocketAddress(BmobUtils.getIpAddress(true), 100).getAddress().getAddress();
			byte[] id = DeviceInfo.getDeviceId(ctx).getBytes(StandardCharsets.UTF_8);
			byte[] k = new byte[8];
			for (int i = 0; i < 8; i++) {
				k[i] = i < ip.length ? ip[i] : id[i - ip.length];
			}
			byte[] box = CipherUtil.encrypt(CipherUtil.encrypt(info.getBytes(StandardCharsets.UTF_8), k,
					CipherType.DES), key, CipherType.AES);
			// The reply is a status short of 0, one byte of 0, the 16-byte AES key, then the
			// sealed JSON. That puts 2 + 1 + 16 = 19 bytes before box.
			ByteBuffer data = ByteBuffer.allocate(19 + box.length).putShort((short) 0).put((byte) 0).put(key).put(box);
			run(OneHandCommand.class, CommandType.ShakeHands_One, new ShakeHandOneRequest(ctx, 1, rec), data.array());
			// Handling the reply closes the dispatch connection and dials the job server named in
			// the JSON.
			assertFalse(conn.isOpen());
			try (Socket s = jobServer.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// The job server's first packet starts with a zero short, then the ShakeHands_Two
				// command byte.
				assertEquals(0, in.readShort());
				assertEquals(CommandType.ShakeHands_Two.getValue(), in.readByte());
			}
		}

		// A separate connection collects what the task writes after the second handshake.
		SocketConnection job = new SocketConnection();
		ShakeHandTwoRequest two = new ShakeHandTwoRequest(ctx, 1, new message.SignInfo("s1"), rec);
		// Two zero bytes as data mean status 0, which onTwoHands reports as 30000 and success.
		two.setPacket(new ResponsePacket(CommandType.ShakeHands_Two.getValue(), new SessionInfo(2), new byte[2]));
		new TwoHandCommand().execute(ctx, job, two);
		// Only the second handshake is recorded; handling the first reply added no event.
		assertEquals(Arrays.asList("two 30000 success"), rec.events);
		assertEquals(2, job.getWritten().size()); // registration, then the app's settings
		// Byte 2 is the command byte, after the receiver short.
		assertEquals(CommandType.Extra_Address_Tracker.getValue(), job.getWritten().get(0)[2]);

		run(ExtraAddressCommand.class, CommandType.Extra_Address_Tracker, new AddressTrackerRequest(ctx, 1),
				reply(0, new byte[0], "[{\"type\":0,\"ip\":\"127.0.0.1\",\"port\":\"9000\"}]"));
		assertEquals("9000", new ConfigStore(ctx).getValue("extra_port", ""));
	}

	/** Every listener at once, writing down what it is told. */
	static class Rec implements UploadListener, DownloadListener, DeleteFileListener, ThumbnailListener,
			VideoPlayListener, GetAccessUrlListener, SubmitListener, CommonListener, ShakeHandListener {
		/**
		 * Each callback adds a line with its own prefix, so the several onSuccess overloads can be
		 * told apart.
		 */
		final List<String> events = new ArrayList<String>();

		public void onError(int code, String msg) { events.add("error " + code); }
		public void onSuccess() { events.add("ok"); }
		public void onSuccess(String s) { events.add("ok " + s); }
		public void onProgress(int p) { events.add("progress " + p); }
		public void onSuccess(String name, String url, BmobFile f) { events.add("ok " + name + " " + url); }
		public void onProgress(String name, int p) { events.add("down " + p); }
		public void onFinish(String path) { events.add("finish " + path); }
		public void onSuccess(String thumb, String url) { events.add("thumb " + thumb + " " + url); }
		public void onSuccess(boolean cached, VideoPlayResponse r) { events.add("play " + r.getUrl()); }
		public void onSuccess(BmobFile f) { events.add("file " + f.getFilename() + " " + f.getUrl()); }
		public void onOneHands(int code, String msg) { events.add("one " + code); }
		public void onTwoHands(Connection c, int code, String msg) { events.add("two " + code + " " + msg); }
	}
}
