#!/usr/bin/env python3
"""Stand-in for IPTV providers (not a real provider): plain HTTP on 127.0.0.1, standard library only.

It serves what the app's channel import reads from a provider, made from the files beside it:
  /<name>.m3u, /<name>.xml          the M3U playlists and XMLTV guides in this folder, as files; a guide's
                                    programmes move with the clock: its first programme starts at the
                                    current hour (UTC), the others keep their times from it
  /player_api.php                   an Xtream Codes player API over catalogue.json: the account check
                                    (user_info.auth), get_live/vod/series_categories, get_live_streams,
                                    get_vod_streams, get_series, get_series_info
  /get.php?type=m3u_plus            the same catalogue as an M3U playlist
  /live/<user>/<password>/<id>.m3u8 an Xtream account's live stream: a redirect to its channel's /live/<name>.m3u8
  /movie|series/<user>/<password>/<id>.<ext>  an Xtream account's film or episode: the test stream stubs/media/tone.ts
  /live/<name>.m3u8                 a live HLS channel whose media playlist moves with the clock: a sliding
                                    window of the last 6 segments (2 s each, the test tone stubs/media/tone.ts),
                                    MEDIA-SEQUENCE advancing every 2 s; the channels in ENCRYPTED are AES-128
                                    (stubs/media/tone-aes128.ts, its key /live/<name>.key); those in RENDITIONS
                                    are a master playlist whose audio is a rendition of its own; those in
                                    FRAGMENTED are fMP4 (stubs/media/tone-fmp4.m4s, its initialisation
                                    section /live/<name>.mp4 named by EXT-X-MAP; listed in fragmented.m3u)
  /portal.php, /server/load.php,    a Stalker (MAG) portal over catalogue.json: stb handshake (a token
  /stalker_portal/server/load.php   for a known MAC in the mac cookie), itv get_genres,
                                    get_ordered_list (paged, 2 a page), create_link; series get_categories,
                                    get_ordered_list (the series, or with movie_id a series' seasons),
                                    vod create_link (a season's command and series=N: the episode)
  /series/<id>/<season>/<n>.ts      a portal episode's link: the test stream stubs/media/tone.ts
Accounts and MAC addresses are those in catalogue.json; anything else is refused as a provider does.

Start: python3 stubs/iptv/iptv.py [--port 8089]   (prints "listening on PORT" when ready)
"""
import json
import os
import re
import secrets
import sys
import time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
MEDIA = os.path.join(os.path.dirname(HERE), "media")
LIVE_START = time.time()
LIVE_WINDOW = 6
ENCRYPTED = {"field-sports"}
# Channels whose audio is a rendition of its own (stubs/media/tone-video.ts and tone-audio.ts).
RENDITIONS = {"valley-weather"}
# Channels of fMP4 segments with an initialisation section (stubs/media/tone-fmp4-init.mp4 and tone-fmp4.m4s).
FRAGMENTED = {"coast-cam"}
# /live/<channel>[-video|-audio][-<sequence>].<m3u8|ts|key|m4s|mp4>
# /live/<username>/<password>/<stream id>.<m3u8|ts>: an Xtream account's live stream.
XTREAM_LIVE_PATH = re.compile(r"^/live/([^/]+)/([^/]+)/(\d+)\.(?:m3u8|ts)$")
XTREAM_FILE_PATH = re.compile(r"^/(movie|series)/([^/]+)/([^/]+)/(\d+)\.\w+$")
LIVE_PATH = re.compile(r"^/live/([a-z-]+?)(?:-(video|audio))?(?:-(\d+))?\.(m3u8|ts|key|m4s|mp4)$")
# The IV that stubs/media/tone-aes128.ts was encrypted with (openssl enc -aes-128-cbc, key tone-aes128.key).
LIVE_IV = "0xfc30a4ed2fc346039273f7e358809369"
PAGE_SIZE = 2
TOKENS = {}


def catalogue():
    with open(os.path.join(HERE, "catalogue.json"), encoding="utf-8") as f:
        return json.load(f)


def account(data, username, password):
    return next((a for a in data["accounts"] if a["username"] == username and a["password"] == password), None)


def xtream(query, base):
    data = catalogue()
    user = account(data, query.get("username", ""), query.get("password", ""))
    if user is None:
        return 200, {"user_info": {"auth": 0}}
    action = query.get("action")
    if action is None:
        return 200, {"user_info": {"auth": 1, "username": user["username"], "status": "Active"},
                     "server_info": {"url": base, "protocol": "http"}}
    sections = {"live": "live", "vod": "movie", "series": "series"}
    for prefix, section in sections.items():
        if action == f"get_{prefix}_categories":
            return 200, data[section]["categories"]
    streams = {"get_live_streams": "live", "get_vod_streams": "movie", "get_series": "series"}
    if action in streams:
        section = streams[action]
        items = [{k: v for k, v in item.items() if k != "episodes"} for item in data[section]["streams"]]
        wanted = query.get("category_id")
        if wanted:
            items = [item for item in items if item["category_id"] == wanted]
        return 200, items
    if action == "get_series_info":
        series = next((s for s in data["series"]["streams"] if str(s["series_id"]) == query.get("series_id")), None)
        if series is None:
            return 200, {"episodes": {}}
        return 200, {"info": {"name": series["name"], "plot": series.get("plot", "")}, "episodes": series["episodes"]}
    return 200, []


def m3u_plus(query, base):
    data = catalogue()
    user = account(data, query.get("username", ""), query.get("password", ""))
    if user is None:
        return 401, "refused\n"
    lines = ["#EXTM3U"]
    for section, path in (("live", "live"), ("movie", "movie")):
        names = {c["category_id"]: c["category_name"] for c in data[section]["categories"]}
        for item in data[section]["streams"]:
            lines.append(f'#EXTINF:-1 tvg-id="{item.get("epg_channel_id", "")}" tvg-name="{item["name"]}" '
                         f'group-title="{names.get(item["category_id"], "")}",{item["name"]}')
            lines.append(f'{base}/{path}/{user["username"]}/{user["password"]}/{item["stream_id"]}.{item["container_extension"]}')
    return 200, "\n".join(lines) + "\n"


def stalker(query, headers, base):
    data = catalogue()
    cookie = headers.get("Cookie", "")
    mac = next((part.split("=", 1)[1] for part in cookie.replace(" ", "").split(";") if part.startswith("mac=")), "")
    known = any(a["mac"].upper() == mac.upper() for a in data["accounts"])
    kind, action = query.get("type"), query.get("action")
    if kind == "stb" and action == "handshake":
        if not known:
            return 200, {"js": {}}
        token = secrets.token_hex(16)
        TOKENS[token] = mac.upper()
        return 200, {"js": {"token": token}}
    auth = headers.get("Authorization", "")
    if not auth.startswith("Bearer ") or auth[7:] not in TOKENS:
        return 401, {"js": {"error": "Authorization failed"}}
    live = data["live"]
    if kind == "itv" and action == "get_genres":
        return 200, {"js": [{"id": c["category_id"], "title": c["category_name"]} for c in live["categories"]]}
    if kind == "itv" and action == "get_ordered_list":
        page = max(1, int(query.get("p", "1") or "1"))
        items = live["streams"]
        chunk = items[(page - 1) * PAGE_SIZE: page * PAGE_SIZE]
        return 200, {"js": {"total_items": len(items), "max_page_items": PAGE_SIZE, "data": [
            {"id": str(item["stream_id"]), "name": item["name"], "tv_genre_id": item["category_id"],
             "logo": item.get("stream_icon", ""), "cmd": f"ffmpeg {base}/play/{item['stream_id']}.ts"}
            for item in chunk]}}
    series = data["series"]
    if kind == "series" and action == "get_categories":
        return 200, {"js": [{"id": c["category_id"], "title": c["category_name"]} for c in series["categories"]]}
    if kind == "series" and action == "get_ordered_list":
        # Without movie_id: the series; with it: that series' seasons, each with its episode numbers.
        page = max(1, int(query.get("p", "1") or "1"))
        wanted = query.get("movie_id")
        if wanted is None:
            items = [{"id": str(s["series_id"]), "name": s["name"], "category_id": s["category_id"],
                      "description": s.get("plot", ""), "rating_imdb": s.get("rating", ""), "screenshot_uri": s.get("cover", "")}
                     for s in series["streams"]]
        else:
            found = next((s for s in series["streams"] if str(s["series_id"]) == wanted), {"episodes": {}})
            items = [{"id": f"{wanted}:{season}", "name": f"Season {season}", "series": [e["episode_num"] for e in episodes],
                      "cmd": f"ffmpeg {base}/series/{wanted}/{season}"}
                     for season, episodes in sorted(found["episodes"].items(), key=lambda kv: int(kv[0]))]
        chunk = items[(page - 1) * PAGE_SIZE: page * PAGE_SIZE]
        return 200, {"js": {"total_items": len(items), "max_page_items": PAGE_SIZE, "data": chunk}}
    if kind == "vod" and action == "create_link":
        # A season's command and the episode number (series=N) give that episode's link.
        command = query.get("cmd", "").split(" ")[-1]
        return 200, {"js": {"cmd": f"ffmpeg {command}/{query.get('series', '1')}.ts?token=" + secrets.token_hex(4)}}
    if kind == "itv" and action == "create_link":
        command = query.get("cmd", "")
        return 200, {"js": {"cmd": command.split("?")[0] + "?token=" + secrets.token_hex(4)}}
    return 200, {"js": []}


def live(path):
    """A live channel's playlist, segment or key under /live/, as (body, content type), or None."""
    match = LIVE_PATH.match(path)
    if match is None:
        return None
    channel, track, sequence, kind = match.groups()
    encrypted = channel in ENCRYPTED
    if kind in ("m4s", "mp4"):
        if channel not in FRAGMENTED or (sequence is None) != (kind == "mp4"):
            return None
        with open(os.path.join(MEDIA, "tone-fmp4.m4s" if kind == "m4s" else "tone-fmp4-init.mp4"), "rb") as f:
            return f.read(), "video/mp4"
    if kind == "key" or kind == "ts":
        if kind == "key" and not encrypted or kind == "ts" and sequence is None:
            return None
        file = "tone-aes128.key" if kind == "key" else {"video": "tone-video.ts", "audio": "tone-audio.ts"}.get(
            track, "tone-aes128.ts" if encrypted else "tone.ts")
        with open(os.path.join(MEDIA, file), "rb") as f:
            return f.read(), "application/octet-stream" if kind == "key" else "video/mp2t"
    if sequence is not None:
        return None
    if channel in RENDITIONS and track is None:
        return ("#EXTM3U\n"
                f'#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aac",NAME="English",DEFAULT=YES,AUTOSELECT=YES,URI="{channel}-audio.m3u8"\n'
                '#EXT-X-STREAM-INF:BANDWIDTH=300000,CODECS="avc1.64000a,mp4a.40.2",AUDIO="aac"\n'
                f"{channel}-video.m3u8\n"), "application/vnd.apple.mpegurl"
    last = int((time.time() - LIVE_START) // 2) + LIVE_WINDOW
    first = last - LIVE_WINDOW + 1
    # Each segment is the same 2 s file, so each starts a discontinuity.
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:2", f"#EXT-X-MEDIA-SEQUENCE:{first}",
             f"#EXT-X-DISCONTINUITY-SEQUENCE:{first}"]
    if encrypted:
        lines.append(f'#EXT-X-KEY:METHOD=AES-128,URI="{channel}.key",IV={LIVE_IV}')
    if channel in FRAGMENTED:
        lines[1] = "#EXT-X-VERSION:6"
        lines.append(f'#EXT-X-MAP:URI="{channel}.mp4"')
    name = f"{channel}-{track}" if track else channel
    for number in range(first, last + 1):
        # Each segment's wall-clock start, by which a recording lines up video and audio renditions.
        start = datetime.fromtimestamp(LIVE_START + (number - LIVE_WINDOW) * 2, timezone.utc)
        lines += ["#EXT-X-DISCONTINUITY", f"#EXT-X-PROGRAM-DATE-TIME:{start.isoformat(timespec='milliseconds').replace('+00:00', 'Z')}",
                  "#EXTINF:2.0,", f"{name}-{number}.{'m4s' if channel in FRAGMENTED else 'ts'}"]
    return "\n".join(lines) + "\n", "application/vnd.apple.mpegurl"


class Handler(BaseHTTPRequestHandler):
    server_version = "ray-iptv-stub"

    def log_message(self, fmt, *args):
        pass

    def reply(self, status, body, content_type):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        base = f"http://{self.headers.get('Host', '127.0.0.1')}"
        path = url.path
        if path == "/player_api.php":
            status, body = xtream(query, base)
            return self.reply(status, json.dumps(body), "application/json")
        if path == "/get.php":
            status, body = m3u_plus(query, base)
            return self.reply(status, body, "audio/x-mpegurl")
        if path in ("/portal.php", "/server/load.php", "/stalker_portal/server/load.php"):
            status, body = stalker(query, self.headers, base)
            return self.reply(status, json.dumps(body), "application/json")
        if (path.startswith("/series/") or path.startswith("/play/")) and path.endswith(".ts"):
            # A portal episode's or live channel's link plays the test stream of stubs/media.
            with open(os.path.join(HERE, "..", "media", "tone.ts"), "rb") as f:
                return self.reply(200, f.read(), "video/mp2t")
        xtream_file = XTREAM_FILE_PATH.match(path)
        if xtream_file is not None:
            # An Xtream account's film or episode, by its id in the catalogue: the test stream of stubs/media.
            data = catalogue()
            kind, username, password, item_id = xtream_file.groups()
            ids = [str(i["stream_id"]) for i in data["movie"]["streams"]] if kind == "movie" else [
                str(e["id"]) for s in data["series"]["streams"] for season in s["episodes"].values() for e in season]
            if account(data, username, password) is not None and item_id in ids:
                with open(os.path.join(HERE, "..", "media", "tone.ts"), "rb") as f:
                    return self.reply(200, f.read(), "video/mp2t")
        xtream_live = XTREAM_LIVE_PATH.match(path)
        if xtream_live is not None:
            # An Xtream account's live stream: its channel's live playlist, as a redirect.
            data = catalogue()
            username, password, stream_id = xtream_live.groups()
            item = next((i for i in data["live"]["streams"] if str(i["stream_id"]) == stream_id), None)
            if account(data, username, password) is None or item is None:
                return self.reply(404, "not found\n", "text/plain")
            self.send_response(302)
            self.send_header("Location", f"{base}/live/{item['name'].lower().replace(' ', '-')}.m3u8")
            self.send_header("Content-Length", "0")
            return self.end_headers()
        if path.startswith("/live/"):
            served = live(path)
            if served is not None:
                return self.reply(200, served[0], served[1])
        name = os.path.basename(path)
        file = os.path.join(HERE, name)
        if name.endswith((".m3u", ".m3u8", ".xml")) and os.path.isfile(file):
            with open(file, "rb") as f:
                if name.endswith(".xml"):
                    return self.reply(200, moved_guide(f.read().decode("utf-8")).encode("utf-8"), "application/xml")
                return self.reply(200, f.read(), "audio/x-mpegurl")
        self.reply(404, "not found\n", "text/plain")


XMLTV_TIME = re.compile(r'((?:start|stop)=")(\d{14}) \+0000"')


def moved_guide(text):
    """The XMLTV guide with its times (all UTC in these files) moved so its first programme starts at
    the current hour."""
    times = [datetime.strptime(t, "%Y%m%d%H%M%S").replace(tzinfo=timezone.utc) for _, t in XMLTV_TIME.findall(text)]
    if not times:
        return text
    shift = datetime.now(timezone.utc).replace(minute=0, second=0, microsecond=0) - min(times)
    def moved(match):
        at = datetime.strptime(match.group(2), "%Y%m%d%H%M%S").replace(tzinfo=timezone.utc) + shift
        return match.group(1) + at.strftime("%Y%m%d%H%M%S") + ' +0000"'
    return XMLTV_TIME.sub(moved, text)


def main():
    port = int(sys.argv[sys.argv.index("--port") + 1]) if "--port" in sys.argv else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"listening on {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
