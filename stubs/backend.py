#!/usr/bin/env python3
"""Stand-in for Ray's own backend (not the real service, which can't be had here).

One HTTPS server on 127.0.0.1:443 that answers the app's requests to its backend host names
(stubs/hosts points them at this machine; the certificate in stubs/tls is made for them). It routes
by Host header and path, and builds each reply from the request and its own small in-memory state,
in the shape the app's client code parses:

  api.service.example, api.backend.example  /access/v1/...  sign-in codes, TV pairing codes,
      installation reports, support messages, product catalogue, account, seat and purchase requests
  api.service.example  /channels/v1/...  channel, source, preference and guide sync
  api.service.example  /channels/v1/user/source-handoffs[/approve|/status|/reject]  the phone-to-TV
      source relay (each request checked, then refused with the licence)
  api.service.example, api.example  /lingua/v1/languages  the language directory (each language
      nested, as ApiJsonParser.parseLanguages reads it)
  api.service.example  /v4/subtitles/generations[/upload-sessions/...|/uploads]  cloud subtitle jobs
      and the account's uploads list
  api.service.example  /v4/subtitles/search  the online subtitle search (SubtitleSearchNames.kt; it
      keeps no subtitles, so every search finds none)
  api.example  /service/v4/subtitles/generations/upload-sessions/...  the same upload sessions
  live-subtitles.api.example  live subtitle capabilities and sessions
  api.referral.example  /referral/v1/...  the referral programme, invites and stats
  tv-activation.example  /activate  the page a TV's pairing QR code opens

As a sign-in and licence server it always refuses: it verifies no sign-in code, issues no licence
key or session token and accepts none, so every request that carries a licence key or a bearer
token gets the refusal the client reads (HTTP 401, code license_invalid). TV pairing codes are
issued but never approved. It transcribes nothing and keeps nothing on disk.

Start: python3 stubs/backend.py   (needs the right to bind port 443; Ctrl-C stops it)
"""
import json
import os
import re
import secrets
import ssl
import sys
import threading
import time
import uuid
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ADDRESS = ("127.0.0.1", 443)
MAX_JSON_BYTES = 1024 * 1024
INSTALLATION_ID = re.compile(r"RAY-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}")
PAIRING_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
PAIRING_CODE = re.compile(r"[A-HJ-NP-Z2-9]{6}")
CHALLENGE_SECONDS = 600
PAIRING_SECONDS = 600
MAX_CODE_ATTEMPTS = 5
REFUSED = "Ray could not confirm this account."


class ApiError(Exception):
    def __init__(self, status, code, message, retryable=False):
        super().__init__(message)
        self.status, self.code, self.message, self.retryable = status, code, message, retryable


class State:
    """What the server remembers while it runs: challenges, pairings, reports and messages."""

    def __init__(self):
        self.lock = threading.Lock()
        self.challenges = {}
        self.pairings = {}
        self.installations = {}
        self.support_messages = []


STATE = State()

# (ISO 639-3, ISO 639-1, primary locale, English name, native name, standard transcription, app UI)
LANGUAGES = [
    ("eng", "en", "en-US", "English", "English", True, True),
    ("spa", "es", "es-ES", "Spanish", "Español", True, True),
    ("fra", "fr", "fr-FR", "French", "Français", True, True),
    ("deu", "de", "de-DE", "German", "Deutsch", True, True),
    ("ita", "it", "it-IT", "Italian", "Italiano", True, True),
    ("por", "pt", "pt-BR", "Portuguese", "Português", True, True),
    ("nld", "nl", "nl-NL", "Dutch", "Nederlands", True, False),
    ("pol", "pl", "pl-PL", "Polish", "Polski", True, False),
    ("tur", "tr", "tr-TR", "Turkish", "Türkçe", True, False),
    ("rus", "ru", "ru-RU", "Russian", "Русский", True, False),
    ("ukr", "uk", "uk-UA", "Ukrainian", "Українська", True, False),
    ("ara", "ar", "ar-SA", "Arabic", "العربية", True, False),
    ("hin", "hi", "hi-IN", "Hindi", "हिन्दी", True, False),
    ("jpn", "ja", "ja-JP", "Japanese", "日本語", True, True),
    ("kor", "ko", "ko-KR", "Korean", "한국어", True, True),
    ("zho", "zh", "zh-CN", "Chinese", "中文", True, True),
    ("vie", "vi", "vi-VN", "Vietnamese", "Tiếng Việt", True, False),
    ("swa", "sw", "sw-KE", "Swahili", "Kiswahili", False, False),
    ("yor", "yo", "yo-NG", "Yoruba", "Yorùbá", False, False),
    ("isl", "is", "is-IS", "Icelandic", "Íslenska", False, False),
    ("cym", "cy", "cy-GB", "Welsh", "Cymraeg", False, False),
    ("tgl", "tl", "tl-PH", "Tagalog", "Tagalog", False, False),
]

# (plan code, store product id prefix, name, cloud sessions and micro sessions a month, prices by
# interval); six-month plans are "month" x 6.
PLANS = [
    ("cloud_subtitles", "ray_cloud_subtitle_only", "Ray Cloud Subtitles", 10, 0, ("1.99", "4.99", "24.99", "39.99")),
    ("cloud_lite", "ray_cloud_lite", "Ray Cloud Lite", 30, 30, ("2.99", "7.99", "39.99", "69.99")),
    ("cloud_max", "ray_cloud_max", "Ray Cloud Max", 120, 120, ("5.99", "14.99", "79.99", "129.99")),
]
INTERVALS = [("_weekly", "week", 1), ("_monthly", "month", 1), ("_six_month", "month", 6), ("_annual", "year", 1)]


def now():
    return time.time()


def require_text(body, key, limit=320):
    value = body.get(key)
    if not isinstance(value, str) or not value.strip() or len(value) > limit:
        raise ApiError(422, "validation_error", f"{key} is required.")
    return value.strip()


def require_installation(body, key="installation_id"):
    value = require_text(body, key, 64)
    if not INSTALLATION_ID.fullmatch(value):
        raise ApiError(422, "validation_error", "A valid Ray installation is required.")
    return value


def refuse_licence(body, code="license_invalid", email_key="email_address"):
    """Every request that presents an account is refused: this server knows no licence."""
    require_text(body, email_key)
    require_text(body, "license_key", 256)
    raise ApiError(401, code, REFUSED)


def refuse_token(headers, code="license_invalid"):
    token = (headers.get("Authorization") or "").removeprefix("Bearer ").strip()
    message = "Sign in to Ray before using this." if not token else "Ray no longer accepts this sign-in. Sign in again."
    raise ApiError(401, code, message)


# ---- access/v1 ---------------------------------------------------------------------------------

def otp_challenge(body):
    email = require_text(body, "email_address")
    if "@" not in email:
        raise ApiError(422, "invalid_email", "Enter a valid email address.")
    installation = require_installation(body)
    with STATE.lock:
        previous = STATE.challenges.get(body.get("previous_challenge_id") or "")
        if previous is not None and previous["email"] == email.lower():
            previous["superseded"] = True
        challenge_id = "chl_" + secrets.token_hex(16)
        STATE.challenges[challenge_id] = {"email": email.lower(), "installation": installation,
                                          "expires": now() + CHALLENGE_SECONDS, "attempts": 0,
                                          "superseded": False}
    return 200, {"challenge_id": challenge_id, "expires_in_seconds": CHALLENGE_SECONDS,
                 "message": f"Sign-in code requested for {email}."}


def otp_verification(body):
    email = require_text(body, "email_address").lower()
    require_text(body, "code", 32)
    challenge_id = require_text(body, "challenge_id", 64)
    with STATE.lock:
        challenge = STATE.challenges.get(challenge_id)
        if challenge is None or challenge["email"] != email:
            raise ApiError(404, "challenge_not_found", "Send a new sign-in code before continuing.")
        if challenge["superseded"]:
            raise ApiError(410, "challenge_superseded", "A newer sign-in code was sent. Use that code.")
        if challenge["expires"] <= now():
            raise ApiError(410, "challenge_expired", "This sign-in code expired. Send a new code.")
        if challenge["attempts"] >= MAX_CODE_ATTEMPTS:
            raise ApiError(429, "too_many_attempts", "Too many wrong codes. Send a new sign-in code.")
        challenge["attempts"] += 1
    raise ApiError(400, "invalid_code", "That sign-in code is not valid.")


def tv_pairing_code(body):
    platform = require_text(body, "platform", 32)
    installation = require_installation(body)
    pairing_id = str(uuid.uuid4())
    code = "".join(secrets.choice(PAIRING_ALPHABET) for _ in range(6))
    with STATE.lock:
        STATE.pairings[pairing_id] = {"code": code, "platform": platform, "installation": installation,
                                      "expires": now() + PAIRING_SECONDS}
    return 200, {"pairing_id": pairing_id, "code": code, "expires_in_seconds": PAIRING_SECONDS,
                 "poll_interval_seconds": 3,
                 "activation_url": f"https://tv-activation.example/activate?code={code}&device=tv"}


def tv_pairing_status(pairing_id):
    with STATE.lock:
        pairing = STATE.pairings.get(pairing_id)
    if pairing is None:
        raise ApiError(404, "pairing_not_found", "This pairing code is unknown. Show a new code.")
    remaining = int(pairing["expires"] - now())
    if remaining <= 0:
        return 200, {"pairing_id": pairing_id, "status": "expired"}
    # Nothing approves a code here: a claim needs an account, and every account is refused.
    return 200, {"pairing_id": pairing_id, "status": "pending", "expires_in_seconds": remaining}


def tv_pairing_claim(body):
    code = require_text(body, "code", 16).upper()
    if not PAIRING_CODE.fullmatch(code):
        raise ApiError(422, "invalid_code", "Check the six-character code on the other device.")
    refuse_licence(body)


def installation_report(body):
    installation = require_installation(body)
    require_text(body, "platform", 32)
    if body.get("license_key") is not None:
        refuse_licence(body)
    with STATE.lock:
        report = STATE.installations.setdefault(installation, {"reports": 0})
        report.update(body, reports=report["reports"] + 1)
        count = report["reports"]
    return 200, {"installation_id": installation, "recorded": True, "report_count": count,
                 "activation_state": body.get("activation_state") or "unknown"}


def support_message(body):
    require_installation(body)
    message = require_text(body, "message", 8000)
    with STATE.lock:
        message_id = f"msg_{len(STATE.support_messages) + 1}"
        STATE.support_messages.append({"id": message_id, "message": message,
                                       "email_address": body.get("email_address")})
    return 200, {"message_id": message_id, "received": True}


def product_catalog(query):
    store = (query.get("store") or [""])[0]
    if store != "google_play":
        raise ApiError(400, "unsupported_store", "Ray plans are not sold through that store.")
    products = []
    for order, (plan, prefix, name, sessions, micro, prices) in enumerate(PLANS):
        usage = {"cloud_sessions": sessions, "cloud_micro_sessions": micro, "period": "month",
                 "cloud_period": "month"}
        options = [{"product_code": plan, "commerce_product_code": prefix + suffix,
                    "store_product_id": prefix + suffix, "billing_model": "subscription",
                    "interval": interval, "interval_count": count, "catalog_price": "$" + price,
                    "included_usage": usage, "base_plan_id": (prefix + suffix).replace("_", "-"),
                    "offer_id": None}
                   for (suffix, interval, count), price in zip(INTERVALS, prices)]
        products.append({"code": plan, "kind": "subscription", "name": name,
                         "description": f"{name}: {sessions} cloud subtitle sessions a month.",
                         "availability": "available", "purchasable": True, "included_usage": usage,
                         "top_up": None, "offer": None, "sort_order": order, "purchase_options": options})
    for order, (code, kind, name, price, top_up) in enumerate([
            ("cloud_session_pack", "ray_cloud_session_pack", "Cloud session pack", "1.99",
             {"min_quantity": 1, "max_quantity": 20, "long_sessions_per_unit": 1, "short_sessions_per_unit": 3}),
            ("cloud_live_session_pack", "ray_cloud_live_session_pack", "Live session pack", "2.99",
             {"min_quantity": 1, "max_quantity": 20, "long_sessions_per_unit": 1, "short_sessions_per_unit": 0}),
            ("cloud_lifetime", "ray_cloud_lifetime", "Ray Cloud Lifetime", "149.99", None)], start=len(PLANS)):
        option = {"product_code": code, "commerce_product_code": kind, "store_product_id": kind,
                  "billing_model": "one_time", "interval": None, "interval_count": None,
                  "catalog_price": "$" + price, "included_usage": None, "base_plan_id": None, "offer_id": None}
        products.append({"code": code, "kind": "one_time", "name": name, "description": name + ".",
                         "availability": "available", "purchasable": True, "included_usage": None,
                         "top_up": top_up, "offer": None, "sort_order": order, "purchase_options": [option]})
    return 200, {"store": store, "currency": "USD", "products": products}


def access(method, path, query, body, headers):
    if method == "GET" and path == "product-catalog":
        return product_catalog(query)
    if method == "GET" and path.startswith("tv-pairing-codes/"):
        return tv_pairing_status(path.split("/", 1)[1])
    if method != "POST":
        raise ApiError(404, "not_found", "Ray API error 404")
    handlers = {"otp-challenges": otp_challenge, "otp-verifications": otp_verification,
                "tv-pairing-codes": tv_pairing_code, "tv-pairing-claims": tv_pairing_claim,
                "installations": installation_report, "support/messages": support_message}
    if path in handlers:
        return handlers[path](body)
    if path == "account-state-updates":
        refuse_token(headers)
    if path in ("device-seats", "device-seats/release", "device-seats/unpin"):
        # The account's seats: this server knows no account, so it refuses the licence once the
        # request names the device it acts on.
        if path != "device-seats":
            require_installation(body)
        refuse_licence(body)
    # Account, email change, deletion, licence detail, purchase and any other account request.
    if "license_key" in body:
        refuse_licence(body)
    raise ApiError(404, "not_found", "Ray API error 404")


# ---- lingua, channels, subtitles, live subtitles, referral ---------------------------------------

def languages(query):
    # Each language nested, as ApiJsonParser.parseLanguages reads it (RayApiClient.fetchLanguageCatalog
    # through LanguageCatalog.parse, and the api.example clients).
    tier = (query.get("tier") or ["standard"])[0].strip().replace("_", "-").lower()
    entries = []
    for iso3, iso1, locale, english, native, standard, ui in LANGUAGES:
        if tier != "extended" and not standard:
            continue
        capabilities = {"captioning": True, "translation": True, "application_ui": ui}
        transcription = {"standard": standard, "extended": True}
        entries.append({"language": {"iso_639_3": iso3, "iso_639_1": iso1, "name_english": english,
                                     "name_native": native},
                        "primary_locale_code": locale,
                        "capabilities": capabilities, "transcription": transcription})
    return 200, {"tier": "extended" if tier == "extended" else "standard", "languages": entries}


def channels(method, path, body):
    if method != "POST":
        raise ApiError(405, "method_not_allowed", "Channel sync takes POST requests.")
    if path == "user/preferences/apply":
        # Preference changes as the client sends them: a list of changes of a channel or a group.
        mutations = body.get("mutations")
        if not isinstance(mutations, list) or not mutations or not all(
                isinstance(m, dict) and isinstance(m.get("request_id"), str) and m.get("scope") in ("channel", "group")
                for m in mutations):
            raise ApiError(422, "validation_error", "Each preference change needs a request_id and a scope.")
    if path == "user/sources":
        # The account's saved sources, a page at a time: at most 200, after the cursor of the last page.
        limit, cursor = body.get("limit"), body.get("cursor")
        if type(limit) is not int or not 1 <= limit <= 200 or (cursor is not None and not (isinstance(cursor, str) and cursor.strip())):
            raise ApiError(422, "validation_error", "A page needs a limit of 1 to 200 and a cursor, if any, as text.")
    refuse_licence(body)


# ---- channels/v1/user/source-handoffs: the phone-to-TV source relay ------------------------------
# The TV opens a handoff with its X25519 public key, the phone answers its short code with the
# source encrypted for that key, and the TV asks for the answer. Every request presents the
# account's licence key, which this server refuses, as it refuses every licence.

BASE64URL = re.compile(r"[A-Za-z0-9_-]+")


def require_base64url(body, key, size=None, limit=65536):
    value = require_text(body, key, limit)
    if not BASE64URL.fullmatch(value) or (size is not None and len(value) != (size * 4 + 2) // 3):
        raise ApiError(422, "validation_error", f"{key} is not valid.")
    return value


def source_handoffs(method, path, body):
    if method != "POST":
        raise ApiError(405, "method_not_allowed", "Source handoffs take POST requests.")
    require_installation(body)
    if path == "":
        require_base64url(body, "tv_public_key", 32)
    elif path == "/approve":
        require_text(body, "short_code", 16)
        require_base64url(body, "phone_public_key", 32)
        require_base64url(body, "nonce", 12)
        require_base64url(body, "ciphertext")
    elif path in ("/status", "/reject"):
        require_text(body, "handoff_id", 64)
        require_text(body, "approval_token", 128)
    else:
        raise ApiError(404, "not_found", "Nothing is served here.")
    refuse_licence(body)


def subtitles(method, path, headers):
    # path is what follows ".../v4/subtitles/generations"
    if method == "POST" and path in ("", "/upload-sessions"):
        refuse_token(headers, "LICENSE_INVALID")
    if method == "GET" and path == "/uploads":
        # The account's uploads list (RayApiClient.loadUploads) is read under the account's session;
        # no session is ever issued, and no upload is ever kept, so it is refused as the others are.
        refuse_token(headers, "LICENSE_INVALID")
    if path.startswith("/upload-sessions/"):
        raise ApiError(404, "UPLOAD_SESSION_NOT_FOUND", "This upload session is unknown.")
    raise ApiError(404, "JOB_NOT_FOUND", "This subtitle job is unknown.")


def subtitle_search(query):
    # The form's values as runWithProgress sends them; a search needs a query or a title.
    values = {key: query[key][0] for key in ("q", "language", "title", "year", "season", "episode", "page")
              if key in query}
    if not (values.get("q") or values.get("title")):
        raise ApiError(400, "invalid_request", "Enter a title to search for.")
    for key in ("year", "season", "episode", "page"):
        if key in values and not values[key].isdigit():
            raise ApiError(400, "invalid_request", f"{key} must be a number.")
    return 200, {"items": [], "total_count": 0, "page": int(values.get("page", "1"))}


def live(method, path, body, headers):
    if method == "GET" and path == "/goldenretriever/v4/live/capabilities":
        if not INSTALLATION_ID.fullmatch(headers.get("X-Ray-Installation-Id") or ""):
            raise ApiError(400, "LIVE_INSTALLATION_REQUIRED", "A valid Ray installation is required.")
        return 200, {"routes": {"sunlight.standard": {"available": True}},
                     "recommended_delay_ms": {"translated": 240000, "same_language": 210000},
                     "limits": {"max_chunk_ms": 12500, "max_chunks_per_request": 4, "max_in_flight": 2,
                                "heartbeat_s": 10, "long_poll_max_s": 25}}
    if method == "POST" and path == "/goodshepherd/v4/live/sessions":
        require_installation(body)
        refuse_licence(body, "LICENSE_INVALID")
    raise ApiError(404, "LIVE_SESSION_NOT_FOUND", "This live subtitle session is unknown.")


def referral(method, path, body):
    if method == "GET" and path == "program":
        return 200, {"description": "Invite friends to Ray and earn Ray Cloud time when they qualify.",
                     "qualification": {"attribution_model": "first_valid_wins", "requires_new_account": True,
                                       "requires_verified_activation": True, "self_referrals_allowed": False},
                     "rewards": {"inviter": {"reward_type": "cloud_lite_month", "display_name": "Ray Cloud reward",
                                             "duration_months": 1}},
                     "invitation_limits": {"recipients_per_request": 6, "recipients_per_day": 20,
                                           "recipients_lifetime": 200}}
    if method == "POST" and path in ("referrals", "referral/stats"):
        refuse_licence(body, email_key="email")
    if method == "POST" and path == "invitations":
        recipients = body.get("recipients")
        if not isinstance(recipients, list) or not recipients or not all(
                isinstance(r, str) and re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", r) for r in recipients):
            raise ApiError(422, "validation_error", "recipients must be email addresses.")
        refuse_licence(body, email_key="email")
    raise ApiError(404, "not_found", "The referral service has no such request.")


def activation_page(query):
    code = (query.get("code") or [""])[0].strip().upper()
    with STATE.lock:
        waiting = any(p["code"] == code and p["expires"] > now() for p in STATE.pairings.values())
    if waiting:
        text = (f"The TV showing code {escape(code)} is waiting. Open Ray on a signed-in phone and "
                f"approve this code there.")
        return 200, text
    return 404, "This code is unknown or has expired. Show a new code on the TV."


# ---- HTTP plumbing -----------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "RayBackendStandIn/1"

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def do_PUT(self):
        self.handle_request("PUT")

    def do_DELETE(self):
        self.handle_request("DELETE")

    def read_body(self):
        """Reads the whole body (Content-Length or chunked); keeps at most MAX_JSON_BYTES of it."""
        kept, size = bytearray(), 0

        def take(count):
            nonlocal size
            while count > 0:
                block = self.rfile.read(min(count, 65536))
                if not block:
                    raise ConnectionError("body ended early")
                count -= len(block)
                size += len(block)
                if len(kept) < MAX_JSON_BYTES:
                    kept.extend(block[:MAX_JSON_BYTES - len(kept)])

        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            while True:
                length = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if length == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    break
                take(length)
                self.rfile.readline()
        else:
            take(int(self.headers.get("Content-Length") or 0))
        return bytes(kept), size

    def json_body(self, raw, size):
        if size == 0:
            return {}
        if size > MAX_JSON_BYTES:
            raise ApiError(413, "payload_too_large", "The request is too large.")
        try:
            body = json.loads(raw.decode("utf-8"))
        except ValueError:
            raise ApiError(400, "invalid_json", "The request body is not valid JSON.")
        if not isinstance(body, dict):
            raise ApiError(400, "invalid_json", "The request body must be a JSON object.")
        return body

    def route(self, method, host, path, query, raw, size):
        is_json = "json" in (self.headers.get("Content-Type") or "json")
        body = self.json_body(raw, size) if method == "POST" and is_json else {}
        if host in ("api.service.example", "api.backend.example") and path.startswith("/access/v1/"):
            return access(method, path[len("/access/v1/"):], query, body, self.headers)
        if host in ("api.service.example", "api.example") and path == "/lingua/v1/languages" and method == "GET":
            return languages(query)
        if host == "api.service.example" and path.startswith("/channels/v1/user/source-handoffs"):
            return source_handoffs(method, path[len("/channels/v1/user/source-handoffs"):], body)
        if host == "api.service.example" and path.startswith("/channels/v1/"):
            return channels(method, path[len("/channels/v1/"):], body)
        if host == "api.service.example" and path == "/v4/subtitles/search" and method == "GET":
            return subtitle_search(query)
        for prefix_host, prefix in (("api.service.example", "/v4/subtitles/generations"),
                                    ("api.example", "/service/v4/subtitles/generations")):
            if host == prefix_host and (path == prefix or path.startswith(prefix + "/")):
                return subtitles(method, path[len(prefix):], self.headers)
        if host == "live-subtitles.api.example":
            return live(method, path, body, self.headers)
        if host == "api.referral.example" and path.startswith("/referral/v1/"):
            return referral(method, path[len("/referral/v1/"):], body)
        if host == "tv-activation.example" and path == "/activate" and method == "GET":
            return activation_page(query)
        raise ApiError(404, "not_found", f"Nothing is served at {host}{path}.")

    def handle_request(self, method):
        request_id = (self.headers.get("X-Ray-Request-ID") or self.headers.get("X-Ray-Client-Request-Id")
                      or str(uuid.uuid4()))
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        url = urlsplit(self.path)
        try:
            raw, size = self.read_body()
        except (ConnectionError, ValueError):
            self.close_connection = True
            return
        try:
            status, payload = self.route(method, host, url.path, parse_qs(url.query), raw, size)
        except ApiError as error:
            status = error.status
            # Carries the code and message where each of the app's clients looks for them.
            detail = {"code": error.code, "error_code": error.code, "message": error.message,
                      "retryable": error.retryable}
            payload = {"code": error.code, "error_code": error.code, "message": error.message,
                       "error": error.message, "detail": detail}
        if isinstance(payload, str):
            data = (f"<!doctype html><html><head><meta charset=\"utf-8\"><title>Ray TV sign-in</title>"
                    f"</head><body><h1>Ray TV sign-in</h1><p>{payload}</p></body></html>").encode("utf-8")
            content_type = "text/html; charset=utf-8"
        else:
            data = json.dumps(payload, ensure_ascii=False).encode("utf-8")
            content_type = "application/json"
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("X-Request-ID", request_id)
        self.end_headers()
        self.wfile.write(data)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self):
        super().__init__(ADDRESS, Handler)
        self.context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        self.context.load_cert_chain(os.path.join(HERE, "tls", "server.pem"), os.path.join(HERE, "tls", "server.key"))

    def finish_request(self, request, client_address):
        # The TLS handshake runs in the connection's own thread, so a slow client holds up no other.
        try:
            request = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        try:
            super().finish_request(request, client_address)
        finally:
            request.close()


def main():
    server = Server()
    print(f"Ray backend stand-in on https://{ADDRESS[0]}:{ADDRESS[1]}", file=sys.stderr, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
