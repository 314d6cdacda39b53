// Stand-in for the Hope background-music cloud: keeps each player's state and song list in this process and answers
// the JSON requests of device.HopeMusic.factory.TcpRequestFactory with the player's whole state.
package com.zenlavex.homemate.stub.hopemusic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HopeMusicCloud {
    private static final HopeMusicCloud INSTANCE = new HopeMusicCloud();
    private final Map<Long, Player> players = new HashMap<>();
    private String userName;

    /** One song of a player's library; the stand-in players hold none until a library is loaded. */
    static class Song {
        final int id;
        final String name;
        final String author;
        final long seconds;

        Song(int id, String name, String author, long seconds) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.seconds = seconds;
        }
    }

    private static class Player {
        final List<Song> songs = new ArrayList<>();
        int current = -1;
        boolean playing;
        int volume = 8;
        boolean mute;
        int mode = 4;
        int effect;
        int source;
        long progress;
    }

    public static HopeMusicCloud getInstance() {
        return INSTANCE;
    }

    private Player player(long deviceId) {
        Player p = players.get(deviceId);
        if (p == null) {
            p = new Player();
            players.put(deviceId, p);
        }
        return p;
    }

    /** Puts a song into a player's library (what the player's owner loads onto it). */
    public synchronized void addSong(long deviceId, int id, String name, String author, long seconds) {
        player(deviceId).songs.add(new Song(id, name, author, seconds));
    }

    /** Answers one request; result 1 for a request before login or an unknown command. */
    public synchronized String handle(String request) throws JSONException {
        JSONObject req = new JSONObject(request);
        String cmd = req.optString("cmd");
        JSONObject resp = new JSONObject();
        resp.put("cmd", cmd);
        if ("login".equals(cmd)) {
            userName = req.optString("userName");
            return resp.put("result", userName.length() > 0 ? 0 : 1).toString();
        }
        if (userName == null) {
            return resp.put("result", 1).toString();
        }
        long deviceId = req.optLong("deviceId");
        if ("hasDevice".equals(cmd)) {
            return resp.put("result", 0).put("have", deviceId > 0).toString();
        }
        Player p = player(deviceId);
        switch (cmd) {
            case "songList":
                int page = Math.max(req.optInt("page"), 0);
                int count = Math.max(req.optInt("count"), 1);
                JSONArray list = new JSONArray();
                for (int i = page * count; i < Math.min(p.songs.size(), (page + 1) * count); i++) {
                    list.put(song(p.songs.get(i)));
                }
                return resp.put("result", 0).put("deviceId", deviceId).put("page", page).put("total", p.songs.size())
                        .put("songs", list).toString();
            case "play":
                if (p.current < 0 && !p.songs.isEmpty()) {
                    p.current = 0;
                }
                p.playing = p.current >= 0;
                break;
            case "playex":
                for (int i = 0; i < p.songs.size(); i++) {
                    if (p.songs.get(i).id == req.optInt("songId")) {
                        p.current = i;
                        p.progress = 0;
                        p.playing = true;
                    }
                }
                break;
            case "pause":
                p.playing = false;
                break;
            case "prev":
            case "next":
                if (!p.songs.isEmpty()) {
                    int step = "next".equals(cmd) ? 1 : p.songs.size() - 1;
                    p.current = (Math.max(p.current, 0) + step) % p.songs.size();
                    p.progress = 0;
                    p.playing = true;
                }
                break;
            case "volumeset":
                p.volume = Math.max(0, Math.min(15, req.optInt("volume")));
                p.mute = p.volume == 0;
                break;
            case "volumeInc":
                p.volume = Math.min(15, p.volume + 1);
                p.mute = false;
                break;
            case "setMute":
                p.mute = req.optBoolean("mute");
                break;
            case "changeSource":
                p.source = req.optInt("source");
                break;
            case "changeMode":
                p.mode = req.optInt("mode");
                break;
            case "soundEffect":
                p.effect = req.optInt("effect");
                break;
            case "seek":
                p.progress = Math.max(0, req.optLong("progress"));
                break;
            case "status":
                break;
            default:
                return resp.put("result", 1).toString();
        }
        resp.put("result", 0).put("deviceId", deviceId).put("playing", p.playing).put("volume", p.volume)
                .put("mute", p.mute).put("mode", p.mode).put("effect", p.effect).put("source", p.source)
                .put("progress", p.progress);
        if (p.current >= 0) {
            resp.put("song", song(p.songs.get(p.current)));
        }
        return resp.toString();
    }

    private static JSONObject song(Song s) throws JSONException {
        return new JSONObject().put("id", s.id).put("name", s.name).put("author", s.author).put("time", s.seconds);
    }
}
