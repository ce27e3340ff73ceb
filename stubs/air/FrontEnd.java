/*
 * Stand-in for the AIR (Flex) front end, which this machine lacks: a console program that
 * connects to the bridge on 127.0.0.1, prints each message it receives on one line (a list one
 * element a line), answers keepAlive with keepAlive, and sends each line typed on standard
 * input as a message:
 *   TYPE                                  no data
 *   deviceSelected N | deviceConfigured N  the Nth device of the last devicesRetrieved (from 0);
 *                                         a word that is not a number: a device of that name
 *   loadAccompaniment PATH                the path
 *   queuePerformance k=v ... | endPerformance k=v ...
 *                                         a map: true/false Booleans, whole numbers Integers,
 *                                         other numbers Doubles, timeSignature=N a TimeSignature
 *                                         of N beats, metronomeBeatMap=MS:CLICK,MS:CLICK a map
 * At the end of its input it waits a moment for replies, then closes.
 */
package air;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mirarel.Bridge;
import mirarel.messages.IMessage;
import mirarel.messages.Message;
import models.Device;
import models.TimeSignature;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

public class FrontEnd
{
	private static Amf3Output output;
	private static List<?> devices = new ArrayList<Object>();

	public static void main(String[] args) throws Exception
	{
		Socket socket = new Socket("127.0.0.1", Bridge.PORT);
		SerializationContext context = Bridge.createSerializationContext();
		output = new Amf3Output(context);
		output.setOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		Thread reader = new Thread(() -> receive(socket));
		reader.setDaemon(true);
		reader.start();

		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty()) { continue; }
			try {
				Object data = null;
				if (words[0].equals("deviceSelected") || words[0].equals("deviceConfigured")) {
					data = device(words[1]);
				} else if (words[0].equals("loadAccompaniment")) {
					data = line.trim().substring(words[0].length()).trim();
				} else if (words.length > 1) {
					data = map(words);
				}
				send(new Message(words[0], data));
			} catch (RuntimeException e) {
				System.out.println("not sent: " + line + " (" + e + ")");
			}
		}
		Thread.sleep(2000);
		socket.close();
	}

	private static synchronized void send(IMessage message) throws Exception
	{
		output.reset();
		output.writeObject(message);
		output.flush();
	}

	private static Object device(String word)
	{
		if (word.matches("\\d+")) { return devices.get(Integer.parseInt(word)); }
		Device device = new Device();
		device.name = word;
		return device;
	}

	private static HashMap<String, Object> map(String[] words)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 1; i < words.length; i++) {
			String key = words[i].substring(0, words[i].indexOf('='));
			String value = words[i].substring(words[i].indexOf('=') + 1);
			if (key.equals("timeSignature")) {
				TimeSignature timeSignature = new TimeSignature();
				timeSignature.setBeats(Integer.parseInt(value));
				map.put(key, timeSignature);
			} else if (key.equals("metronomeBeatMap")) {
				HashMap<String, String> beats = new HashMap<String, String>();
				for (String beat : value.split(",")) { beats.put(beat.split(":")[0], beat.split(":")[1]); }
				map.put(key, beats);
			} else if (value.equals("true") || value.equals("false")) {
				map.put(key, Boolean.valueOf(value));
			} else if (value.matches("-?\\d+")) {
				map.put(key, Integer.valueOf(value));
			} else if (value.matches("-?\\d*\\.\\d+")) {
				map.put(key, Double.valueOf(value));
			} else {
				map.put(key, value);
			}
		}
		return map;
	}

	private static void receive(Socket socket)
	{
		try {
			Amf3Input input = new Amf3Input(Bridge.createSerializationContext());
			input.setInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				input.reset();
				IMessage message = (IMessage)input.readObject();
				Object data = message.getData();
				if (data instanceof List) {
					System.out.println(message.getType() + " (" + ((List<?>)data).size() + ")");
					for (Object element : (List<?>)data) { System.out.println("  " + text(element)); }
				} else {
					System.out.println(message.getType() + (data == null ? "" : " " + text(data)));
				}
				if (message.getType().equals("devicesRetrieved")) { devices = (List<?>)data; }
				if (message.getType().equals("keepAlive")) { send(new Message("keepAlive")); }
			}
		} catch (Exception e) {
			System.out.println("closed: " + e);
		}
	}

	private static String text(Object data)
	{
		if (!(data instanceof Device)) { return String.valueOf(data); }
		Device device = (Device)data;
		return "Device[name=" + device.name + ", vendor=" + device.vendor + ", description=" + device.description + "]";
	}
}
