/*
 * Stand-in for the game's pay server: myapp/getbalance.php, myapp/pay.php and qq/award.php on a
 * free port of 127.0.0.1, answering {"retcode":N,"msg":"...","data":{...}}. Game-coin balances
 * live in memory and are 0 for every player until credit is called.
 */
package com.beldelin.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PayServer {
	private final HttpServer server;
	private final Map<String, Integer> balances = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> awards = new HashMap<>();

	public PayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to give as the meta-data Beldelin.payInterfaceUrl. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public synchronized void credit(String openId, int coins) {
		balances.merge(openId, coins, Integer::sum);
	}

	public synchronized int getBalance(String openId) {
		return balances.getOrDefault(openId, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parseForm(query == null ? body : query + "&" + body);
		String response;
		try {
			JSONObject answer = new JSONObject().put("data", new JSONObject());
			String path = exchange.getRequestURI().getPath();
			synchronized (this) {
				if (path.endsWith("myapp/getbalance.php"))
					getBalance(params, answer);
				else if (path.endsWith("myapp/pay.php"))
					pay(params, answer);
				else if (path.endsWith("qq/award.php"))
					award(params, answer);
				else
					answer.put("retcode", 404).put("msg", "unknown path " + path);
			}
			response = answer.toString();
		} catch (Exception e) {
			response = "{\"retcode\":1,\"msg\":\"bad request\",\"data\":{}}";
		}
		byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void getBalance(Map<String, String> params, JSONObject answer) throws Exception {
		String openId = openIdOf(params);
		String token = UUID.randomUUID().toString();
		tokens.put(openId, token);
		answer.put("retcode", 0).put("msg", "ok");
		answer.getJSONObject("data").put("balance", getBalance(openId)).put("token", token);
	}

	private void pay(Map<String, String> params, JSONObject answer) throws Exception {
		String openId = openIdOf(params);
		int coins = Integer.parseInt(params.get("saveValue"));
		if (params.get("token") == null || !params.get("token").equals(tokens.get(openId))) {
			answer.put("retcode", 2).put("msg", "token无效");
		} else if (coins <= 0 || coins > getBalance(openId)) {
			answer.put("retcode", 3).put("msg", "余额不足");
		} else {
			balances.put(openId, getBalance(openId) - coins);
			answer.put("retcode", 0).put("msg", "ok");
		}
	}

	private void award(Map<String, String> params, JSONObject answer) throws Exception {
		String key = params.get("openid") + "/" + params.get("taskid");
		if ("2".equals(params.get("cmd"))) {
			awards.merge(key, params.get("awardids"), (kept, sent) -> kept + "," + sent);
		} else if (!"1".equals(params.get("cmd"))) {
			answer.put("retcode", 1).put("msg", "unknown cmd");
			return;
		}
		answer.put("retcode", 0).put("msg", "ok");
		answer.getJSONObject("data").put("awardids", awards.getOrDefault(key, ""));
	}

	/** The player, found by the openid inside the ext parameter. */
	private static String openIdOf(Map<String, String> params) throws Exception {
		return new JSONObject(params.get("ext")).getString("openid");
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
