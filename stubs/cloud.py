#!/usr/bin/env python3
"""Stand-in for Tencent Cloud, for the tests and the example; not Tencent's code.

One HTTPS server on 127.0.0.1:443 (started by stubs/run) that answers the calls the six utils make,
once stubs/hosts points the service host names at this machine:
- COS (XML API): buckets and objects, kept in memory for the run;
- SMS: each message is "delivered" as a line in stubs/out/sms.txt;
- text to speech: spoken by espeak-ng;
- AI art, face fusion, face effects and speech recognition are plain stand-ins: pictures are a
  one-colour PNG made from the prompt or the picture that was sent, recognition names the engine
  and the audio's size.
"""
import base64
import binascii
import hashlib
import http.server
import json
import os
import ssl
import struct
import subprocess
import tempfile
import threading
import time
import uuid
import zlib
from urllib.parse import parse_qsl, quote, unquote, urlsplit
from xml.sax.saxutils import escape

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "out")
lock = threading.Lock()
buckets = {}  # bucket name -> {"region", "created", "objects": {key: (bytes, modified)}}
results = {}  # path -> picture bytes, served back on GET
tasks = {}  # recognition task id -> result text


class ApiError(Exception):
    def __init__(self, code, message, status=200):
        super().__init__(message)
        self.code, self.message, self.status = code, message, status


def iso(stamp):
    return time.strftime("%Y-%m-%dT%H:%M:%S.000Z", time.gmtime(stamp))


def need(req, name):
    if not req.get(name):
        raise ApiError("InvalidParameter." + name, name + " is missing")
    return req[name]


def decoded(req, name):
    try:
        return base64.b64decode(need(req, name), validate=True)
    except binascii.Error:
        raise ApiError("InvalidParameterValue." + name, name + " is not base64")


def png(rgb, size=8):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\0" + rgb * size) * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def publish(service, picture):
    with lock:
        path = "/result/%d.%s" % (len(results) + 1, "png" if picture.startswith(b"\x89PNG") else "jpg")
        results[path] = picture
    return "https://%s.tencentcloudapi.com%s" % (service, path)


def image_to_image(req):
    need(req, "Prompt")
    return {"ResultImage": publish("aiart", decoded(req, "InputImage"))}


def recognized(engine, audio):
    return "%s 识别了 %d 字节的音频" % (engine, len(audio))


def create_rec_task(req):
    audio = decoded(req, "Data")
    with lock:
        task_id = len(tasks) + 1
        tasks[task_id] = recognized(need(req, "EngineModelType"), audio)
    return {"Data": {"TaskId": task_id}}


def describe_task_status(req):
    task_id = req.get("TaskId")
    if task_id not in tasks:
        raise ApiError("FailedOperation.NoSuchTask", "task %s does not exist" % task_id)
    return {"Data": {"TaskId": task_id, "Status": 2, "StatusStr": "success", "Result": tasks[task_id]}}


def send_sms(req):
    numbers, sign, template = need(req, "PhoneNumberSet"), need(req, "SignName"), need(req, "TemplateId")
    need(req, "SmsSdkAppId")
    params = req.get("TemplateParamSet") or []
    os.makedirs(OUT, exist_ok=True)
    with lock, open(os.path.join(OUT, "sms.txt"), "a", encoding="utf-8") as sms:
        for number in numbers:
            sms.write("\t".join([number, sign, template] + params) + "\n")
    return {"SendStatusSet": [{"SerialNo": uuid.uuid4().hex, "PhoneNumber": n, "Fee": 1, "SessionContext": "",
                               "Code": "Ok", "Message": "send success", "IsoCode": "CN"} for n in numbers]}


def text_to_voice(req):
    with tempfile.NamedTemporaryFile(suffix=".wav") as wav:
        subprocess.run(["espeak-ng", "-v", "cmn", "-w", wav.name, need(req, "Text")], check=True, timeout=60)
        audio = wav.read()
    return {"Audio": base64.b64encode(audio).decode(), "SessionId": req.get("SessionId", "")}


ACTIONS = {
    "TextToImage": lambda req: {"ResultImage": publish(
        "aiart", png(hashlib.md5(need(req, "Prompt").encode()).digest()[:3]))},
    "ImageToImage": image_to_image,
    "FuseFace": lambda req: {"FusedImage": publish("facefusion", decoded(need(req, "MergeInfos")[0], "Image"))},
    "ChangeAgePic": lambda req: {"ResultUrl": publish("ft", decoded(req, "Image"))},
    "SwapGenderPic": lambda req: {"ResultUrl": publish("ft", decoded(req, "Image"))},
    "FaceCartoonPic": lambda req: {"ResultUrl": publish("ft", decoded(req, "Image"))},
    "CreateRecTask": create_rec_task,
    "DescribeTaskStatus": describe_task_status,
    "SentenceRecognition": lambda req: {"Result": recognized(need(req, "EngSerViceType"), decoded(req, "Data"))},
    "SendSms": send_sms,
    "TextToVoice": text_to_voice,
}


def bucket_of(name):
    if name not in buckets:
        raise ApiError("NoSuchBucket", "The specified bucket does not exist.", 404)
    return buckets[name]


def list_objects(name, query):
    objects = bucket_of(name)["objects"]
    prefix, marker, delimiter = query.get("prefix", ""), query.get("marker", ""), query.get("delimiter", "")
    max_keys = min(int(query.get("max-keys", 1000)), 1000)
    code = (lambda text: quote(text, safe="/")) if query.get("encoding-type") == "url" else (lambda text: text)
    entries = []  # (key or common prefix, is common prefix), in key order
    for key in sorted(objects):
        if not key.startswith(prefix):
            continue
        rest = key[len(prefix):]
        if delimiter and delimiter in rest:
            common = prefix + rest[:rest.index(delimiter) + len(delimiter)]
            if not entries or entries[-1][0] != common:
                entries.append((common, True))
        else:
            entries.append((key, False))
    entries = [entry for entry in entries if entry[0] > marker]
    page, truncated = entries[:max_keys], len(entries) > max_keys
    xml = ["<ListBucketResult><Name>%s</Name><Prefix>%s</Prefix><Marker>%s</Marker><MaxKeys>%d</MaxKeys>"
           "<Delimiter>%s</Delimiter><IsTruncated>%s</IsTruncated>"
           % (name, escape(code(prefix)), escape(code(marker)), max_keys, escape(code(delimiter)), str(truncated).lower())]
    if truncated:
        xml.append("<NextMarker>%s</NextMarker>" % escape(code(page[-1][0])))
    for key, common in page:
        if common:
            xml.append("<CommonPrefixes><Prefix>%s</Prefix></CommonPrefixes>" % escape(code(key)))
        else:
            data, modified = objects[key]
            xml.append("<Contents><Key>%s</Key><LastModified>%s</LastModified><ETag>\"%s\"</ETag><Size>%d</Size>"
                       "<StorageClass>STANDARD</StorageClass></Contents>"
                       % (escape(code(key)), iso(modified), hashlib.md5(data).hexdigest(), len(data)))
    return "".join(xml + ["</ListBucketResult>"])


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0], 16)
                data += self.rfile.read(size)
                self.rfile.readline()
                if size == 0:
                    return data
        return self.rfile.read(int(self.headers.get("Content-Length", 0)))

    def reply(self, status, data=b"", kind="application/xml", headers=()):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("x-cos-request-id", uuid.uuid4().hex)
        for header in headers:
            self.send_header(*header)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def handle_any(self):
        host = self.headers.get("Host", "").split(":")[0]
        url = urlsplit(self.path)
        data = self.body()
        try:
            if host.endswith(".tencentcloudapi.com"):
                if self.command == "GET" and url.path in results:
                    return self.reply(200, results[url.path], "image/" + url.path.rsplit(".", 1)[1])
                self.api(data)
            else:
                self.cos(host, unquote(url.path[1:]), dict(parse_qsl(url.query, keep_blank_values=True)), data)
        except ApiError as error:
            xml = "<Error><Code>%s</Code><Message>%s</Message><Resource>%s</Resource><RequestId>%s</RequestId></Error>"
            self.reply(error.status, (xml % (error.code, escape(error.message), escape(self.path),
                                             uuid.uuid4().hex)).encode())

    def api(self, data):
        action = self.headers.get("X-TC-Action", "")
        try:
            if action not in ACTIONS:
                raise ApiError("InvalidAction", "action %s is not served here" % action)
            response = ACTIONS[action](json.loads(data or b"{}"))
        except ApiError as error:
            response = {"Error": {"Code": error.code, "Message": error.message}}
        response["RequestId"] = str(uuid.uuid4())
        self.reply(200, json.dumps({"Response": response}, ensure_ascii=False).encode(), "application/json")

    def cos(self, host, key, query, data):
        if host == "service.cos.myqcloud.com":
            xml = "".join("<Bucket><Name>%s</Name><Location>%s</Location><CreationDate>%s</CreationDate></Bucket>"
                          % (name, bucket["region"], iso(bucket["created"])) for name, bucket in sorted(buckets.items()))
            return self.reply(200, ("<ListAllMyBucketsResult><Owner><ID>qcs::cam::uin/1:uin/1</ID><DisplayName>1"
                                    "</DisplayName></Owner><Buckets>%s</Buckets></ListAllMyBucketsResult>" % xml).encode())
        name, region = host.split(".cos.")[0], host.split(".cos.")[1].split(".")[0]
        if not key and self.command == "PUT":
            with lock:
                if name in buckets:
                    raise ApiError("BucketAlreadyExists", "The requested bucket name is not available.", 409)
                buckets[name] = {"region": region, "created": time.time(), "objects": {}}
            return self.reply(200)
        if not key and self.command == "GET":
            return self.reply(200, list_objects(name, query).encode())
        objects = bucket_of(name)["objects"]
        if self.command == "PUT":
            objects[key] = (data, time.time())
            return self.reply(200, headers=[("ETag", '"%s"' % hashlib.md5(data).hexdigest())])
        if self.command == "DELETE":
            objects.pop(key, None)
            return self.reply(204)
        if key not in objects:
            raise ApiError("NoSuchKey", "The specified key does not exist.", 404)
        stored, modified = objects[key]
        self.reply(200, stored, "application/octet-stream",
                   [("ETag", '"%s"' % hashlib.md5(stored).hexdigest()),
                    ("Last-Modified", self.date_time_string(modified))])

    do_GET = do_PUT = do_POST = do_DELETE = do_HEAD = handle_any


if __name__ == "__main__":
    server = http.server.ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(OUT, "cert.pem"), os.path.join(OUT, "key.pem"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
