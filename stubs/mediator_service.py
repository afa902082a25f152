#!/usr/bin/env python3
"""Stand-in for the web service MediatorCarsService.svc, which can't be had here.

Keeps users in memory, checks passwords, stores uploaded photos and serves them over HTTP,
and searches by category and great-circle distance. Every operation is a POST of a JSON body
to .../<operation name>; a malformed body answers HTTP 500.

    python3 stubs/mediator_service.py PORT      (listens on 127.0.0.1:PORT)
"""
import base64
import hashlib
import json
import math
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FIELDS = ("UserName", "Email", "Adresse", "Telphone", "About", "Field", "Latitude", "Longitude")

users = {}      # Id -> record, with "Password" as a hash
images = {}     # file name -> bytes
next_id = [1]
lock = threading.Lock()


def digest(password):
    return hashlib.sha256(password.encode("utf-8")).hexdigest()


def public(user):
    return {k: v for k, v in user.items() if k != "Password"}


def save_image(host, user, body):
    if body.get("UserImage"):
        name = "%d_%s" % (user["Id"], body.get("ImageFileName") or "photo.jpg")
        images[name] = base64.b64decode(body["UserImage"])
        user["ImageFilePath"] = "http://%s/images/%s" % (host, name)


def fill(user, body):
    for key in FIELDS:
        if key in body:
            user[key] = float(body[key]) if key in ("Latitude", "Longitude") else body[key]


def sign(body, host):
    for user in users.values():
        if user["UserName"] == body["UserName"] and user["Password"] == digest(body["Password"]):
            return public(user)
    return {"Id": 0, "StatusMessage": "Wrong user name or password"}


def sign_up(body, host):
    if any(u["UserName"] == body["UserName"] for u in users.values()):
        return {"AffectedRows": 0, "Id": 0, "StatusMessage": "This user name is taken"}
    user = {"Id": next_id[0], "Password": digest(body["Password"]), "ImageFilePath": None}
    next_id[0] += 1
    user.update({k: "" for k in FIELDS})
    fill(user, body)
    save_image(host, user, body)
    users[user["Id"]] = user
    return dict(public(user), AffectedRows=1)


def update(body, host):
    user = users.get(int(body["Id"]))
    if user is None:
        return {"AffectedRows": 0, "StatusMessage": "No such user"}
    fill(user, body)
    save_image(host, user, body)
    return dict(public(user), AffectedRows=1)


def delete(body, host):
    if users.pop(int(body["Id"]), None) is None:
        return {"AffectedRows": 0, "StatusMessage": "No such user"}
    return {"AffectedRows": 1}


def distance(lat1, lon1, lat2, lon2):
    """Great-circle distance in metres."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(a))


def search(body, host):
    lat, lon, field = float(body["Latitude"]), float(body["Longitude"]), str(body["Field"])
    return [public(u) for u in users.values()
            if str(u["Field"]) == field
            and distance(lat, lon, u["Latitude"], u["Longitude"]) <= float(body["DistanceInMeters"])]


OPERATIONS = {"MediatorUserSign": sign, "MediatorUsersSignUp": sign_up,
              "MediatorUsersUpdate": update, "MediatorUsersDelete": delete,
              "MediatorSearch": search}


class Handler(BaseHTTPRequestHandler):

    def answer(self, code, data, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        operation = OPERATIONS.get(self.path.rstrip("/").rsplit("/", 1)[-1])
        if operation is None:
            return self.answer(404, b"{}")
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            with lock:
                result = operation(body, self.headers.get("Host"))
        except (ValueError, KeyError, TypeError, AttributeError):
            return self.answer(500, b'{"StatusMessage": "Bad request"}')
        self.answer(200, json.dumps(result).encode("utf-8"))

    def do_GET(self):
        data = images.get(self.path.rsplit("/images/", 1)[-1]) if "/images/" in self.path else None
        if data is None:
            return self.answer(404, b"")
        self.answer(200, data, "image/jpeg")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
