"""Stand-in for the app's store server, which can't be had.

Serves the JSON endpoints the app calls under /api/v1/ and /paytm/transaction/status, and the media
(covers, ad images, songs) that data.json names, generated at start. Users, orders, purchases and
subscriptions live in memory while it runs. Every host name is answered alike; standard library only.

Usage: python3 stubs/store/server.py [--cert C.pem --key K.pem] [--http-port 80] [--https-port 443]
The certificate and key may also come from STORE_CERT / STORE_KEY; without them only http is served.
"""
import argparse
import json
import os
import re
import ssl
import struct
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

JSON = "application/json; charset=utf-8"
ORDER_KEYS = ("order_id", "created_at", "title", "price", "status")
LOCK = threading.Lock()
STORE = None


def png(name):
    """An 8x8 PNG in one colour picked from the file name."""
    rgb = struct.pack(">I", zlib.crc32(name.encode()) | 0x404040)[1:]
    chunk = lambda kind, data: (struct.pack(">I", len(data)) + kind + data
                                + struct.pack(">I", zlib.crc32(kind + data)))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 8, 8, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress((b"\0" + rgb * 8) * 8)) + chunk(b"IEND", b""))


def mp3():
    """About one second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each)."""
    return (b"\xff\xfb\x90\x00" + bytes(413)) * 38


class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        data = json.loads(text)
        self.users = {u["user_id"]: u for u in data["users"]}
        self.albums, self.ads, self.plans = data["albums"], data["advertisements"], data["plans"]
        self.songs = {s["hash"]: (a, s) for a in self.albums for s in a["songs"]}
        self.orders = {}    # order_id -> order (ORDER_KEYS + user_id, and songs or days)
        self.bought = {}    # user_id -> set of song hashes
        self.sub_end = {}   # user_id -> epoch seconds the subscription ends
        self.next_order = 1001
        self.media = {n: ("image/png", png(n)) if n.endswith(".png") else ("audio/mpeg", mp3())
                      for n in re.findall(r'/media/([\w.-]+)"', text)}

    def by_email(self, email):
        return next((u for u in self.users.values() if email and u["email"].lower() == str(email).lower()), None)

    def new_order(self, user, title, price, **what):
        oid = str(self.next_order)
        self.next_order += 1
        self.orders[oid] = dict(order_id=oid, created_at=str(int(time.time())), title=title, price=str(price),
                                status="PROCESSING", user_id=user, **what)
        return oid


def err(code, status=None):
    return code, {"status": status or code}


def public(u):
    return {k: u[k] for k in ("user_id", "name", "email", "phone")}


def album(a):
    return {k: v for k, v in a.items() if k != "songs"}


def uid(p):
    try:
        return int(p.get("user_id"))
    except (TypeError, ValueError):
        return None


def login(s, p):
    u = s.by_email(p.get("username"))
    return (200, public(u)) if u and u["password"] == p.get("password") else err(401)


def register(s, p):
    if s.by_email(p.get("email")):
        return err(409, 107)
    if not p.get("email") or not p.get("password"):
        return err(400)
    n = max(s.users, default=0) + 1
    s.users[n] = u = dict({k: str(p.get(k, "")) for k in ("name", "email", "phone", "password")}, user_id=n)
    return 200, public(u)


def forgot(s, p):
    return (200, {"status": 200, "message": "Password reset mail sent"}) if s.by_email(p.get("email")) else err(404)


def update_profile(s, p):
    u = s.users.get(uid(p))
    if not u:
        return err(404)
    u.update({k: str(p[k]) for k in ("name", "email", "phone") if p.get(k)})
    return 200, public(u)


def album_songs(s, p):
    a = next((a for a in s.albums if a["id"] == str(p.get("album_id"))), None)
    return 200, a["songs"] if a else []


def user_songs(s, p):
    mine = s.bought.get(uid(p), set())
    out = [dict(album(a), songs=[{"hash": x["hash"]} for x in a["songs"] if x["hash"] in mine]) for a in s.albums]
    return 200, [a for a in out if a["songs"]]


def subscription(s, p):
    end = s.sub_end.get(uid(p), 0)
    return 200, {"user_id": uid(p), "is_active_subscription": end > time.time(), "end_date": str(end)}


def order_subscription(s, p):
    plan = next((x for x in s.plans if x["hash"] == p.get("hash")), None)
    if not plan or uid(p) not in s.users:
        return err(404)
    oid = s.new_order(uid(p), plan["title"] + " subscription", plan["price"], days=int(plan["days"]))
    return 200, {"order_id": oid, "user_id": uid(p), "hash": plan["hash"]}


def order_music(s, p):
    songs = [s.songs[h] for h in p.get("songs_hash") or [] if h in s.songs]
    if not songs or uid(p) not in s.users:
        return err(400)
    title = songs[0][0]["title"] if len(songs) > 1 else songs[0][1]["title"]
    oid = s.new_order(uid(p), title, sum(int(x["price"]) for _, x in songs), songs=[x["hash"] for _, x in songs])
    return 200, {"order_id": oid, "user_id": uid(p), "album_hash": p.get("album_hash")}


def payment_update(s, p):
    o = s.orders.get(str(p.get("ORDERID")))
    if not o:
        return err(404)
    if o["status"] == "PROCESSING":
        o["status"] = {"TXN_SUCCESS": "SUCCESS", "PENDING": "PROCESSING"}.get(p.get("STATUS"), "FAILURE")
        if o["status"] == "SUCCESS" and "days" in o:
            start = max(time.time(), s.sub_end.get(o["user_id"], 0))
            s.sub_end[o["user_id"]] = int(start) + o["days"] * 86400
        elif o["status"] == "SUCCESS":
            s.bought.setdefault(o["user_id"], set()).update(o["songs"])
    return 200, {"status": 200, "order_id": o["order_id"]}


def song_download(s, p):
    if p.get("hash") not in s.songs:
        return err(404)
    if p["hash"] in s.bought.get(uid(p), ()) or s.sub_end.get(uid(p), 0) > time.time():
        return 200, {"song_file": s.songs[p["hash"]][1]["music_file"]}
    return err(403)


def orders(s, p):
    return 200, [{k: o[k] for k in ORDER_KEYS} for o in s.orders.values() if o["user_id"] == uid(p)]


def recheck(s, p):
    o = s.orders.get(next((str(p[k]) for k in ("ORDERID", "ORDER_ID", "order_id", "orderId") if p.get(k)), None))
    if not o:
        return err(404)
    paytm = {"SUCCESS": "TXN_SUCCESS", "PROCESSING": "PENDING"}.get(o["status"], "TXN_FAILURE")
    return 200, dict({k: o[k] for k in ORDER_KEYS}, ORDERID=o["order_id"], STATUS=paytm)


V1 = "/api/v1/"
ROUTES = {
    V1 + "users/login": login, V1 + "users/register": register, V1 + "users/forgot/password": forgot,
    V1 + "users/profile/update": update_profile, V1 + "advertisement/list": lambda s, p: (200, s.ads),
    V1 + "albums/list": lambda s, p: (200, [album(a) for a in s.albums]), V1 + "albums": album_songs,
    V1 + "users/songs": user_songs, V1 + "subscriptions/list": lambda s, p: (200, s.plans),
    V1 + "user/subscription": subscription, V1 + "order/subscription/create": order_subscription,
    V1 + "order/music/create": order_music, V1 + "song/download": song_download,
    V1 + "payment/transaction/update": payment_update, V1 + "users/orders": orders,
    "/paytm/transaction/status": recheck,
}


def params(raw, query):
    """Query parameters, then the body as JSON or, failing that, as form parameters."""
    p = {k: v[-1] for k, v in parse_qs(query).items()}
    try:
        body = json.loads(raw) if raw.strip() else {}
    except ValueError:
        body = {k: v[-1] for k, v in parse_qs(raw).items()}
    p.update(body if isinstance(body, dict) else {})
    return p


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        if url.path.startswith("/media/") and url.path[7:] in STORE.media:
            kind, data = STORE.media[url.path[7:]]
            return self.reply(200, data, kind)
        route = ROUTES.get(url.path.rstrip("/"))
        with LOCK:
            code, out = route(STORE, params(raw, url.query)) if route else err(404)
        self.reply(code, json.dumps(out).encode(), JSON)

    do_POST = do_PUT = do_GET

    def reply(self, code, data, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass  # quiet: a parent process may never read this pipe


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's store server")
    ap.add_argument("--cert", default=os.environ.get("STORE_CERT"))
    ap.add_argument("--key", default=os.environ.get("STORE_KEY"))
    ap.add_argument("--http-port", type=int, default=80)
    ap.add_argument("--https-port", type=int, default=443)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    a = ap.parse_args()
    global STORE
    STORE = Store(a.data)
    servers = [ThreadingHTTPServer(("127.0.0.1", a.http_port), Handler)]
    if a.cert:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(a.cert, a.key or a.cert)
        https = ThreadingHTTPServer(("127.0.0.1", a.https_port), Handler)
        # The handshake then happens on the request's own thread, not in the accept loop.
        https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
        servers.append(https)
    for srv in servers[1:]:
        threading.Thread(target=srv.serve_forever, daemon=True).start()
    print("store stand-in ready: " + ", ".join("%s port %d" % (n, srv.server_address[1])
                                               for n, srv in zip(("http", "https"), servers)), flush=True)
    servers[0].serve_forever()


if __name__ == "__main__":
    main()
