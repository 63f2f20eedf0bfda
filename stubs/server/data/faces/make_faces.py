#!/usr/bin/env python3
# Replacement server for tests and tries (not part of the app): writes the enrolment pictures the
# replacement server's face service compares against, as small 96x96 RGB PNG files, using only
# the Python standard library. Each "face" is a distinct full-bleed pattern, so it is told apart
# from the others by its 16x16 grayscale signature, and a test can draw the same file into a camera
# frame. Run: python3 stubs/server/data/faces/make_faces.py
import os
import struct
import zlib

SIZE = 96


def png(path, pixel, what):
    rows = b"".join(
        b"\x00" + b"".join(bytes(pixel(x, y)) for x in range(SIZE)) for y in range(SIZE))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n")
        f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", SIZE, SIZE, 8, 2, 0, 0, 0)))
        f.write(chunk(b"tEXt", b"Comment\x00Replacement server for tests and tries: " + what.encode("ascii")))
        f.write(chunk(b"IDAT", zlib.compress(rows, 9)))
        f.write(chunk(b"IEND", b""))


def stripes(x, y):
    # eight vertical bars, dark red and white
    return (150, 20, 20) if (x // 12) % 2 == 0 else (250, 250, 250)


def checker(x, y):
    # four by four cells, dark blue and yellow
    return (20, 30, 140) if ((x // 24) + (y // 24)) % 2 == 0 else (240, 220, 40)


def bands(x, y):
    # six horizontal bands, dark green and light grey; enrolled by nobody
    return (20, 110, 40) if (y // 16) % 2 == 0 else (215, 215, 215)


here = os.path.dirname(os.path.abspath(__file__))
png(os.path.join(here, "e001.png"), stripes, "enrolment picture of employee E001")
png(os.path.join(here, "e002.png"), checker, "enrolment picture of employee E002")
png(os.path.join(here, "stranger.png"), bands, "a face enrolled by nobody")
