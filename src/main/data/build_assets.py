#!/usr/bin/env python3
"""Builds the app's data assets from the files beside this script.

cards.sql -> assets/data/mtg_doctor_db.jpg (a zip holding mtg_doctor_db.db)
rules.sql -> assets/data/mtg_rules.jpg     (a zip holding mtg_rules.db)
and the plain placeholder PNGs under assets/image/. Run: python3 build_assets.py
"""
import os
import sqlite3
import struct
import tempfile
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', 'assets')


def build_db(sql_name, db_name, asset_name):
    with open(os.path.join(HERE, sql_name), encoding='utf-8') as f:
        script = f.read()
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, db_name)
        con = sqlite3.connect(db_path)
        con.executescript(script)
        con.commit()
        con.close()
        out = os.path.join(ASSETS, 'data', asset_name)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        # one entry only: the app appends every entry to the same database file
        info = zipfile.ZipInfo(db_name, date_time=(2018, 10, 5, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        with open(db_path, 'rb') as f, zipfile.ZipFile(out, 'w') as z:
            z.writestr(info, f.read())


def write_png(name, width, height, pixel):
    """pixel(x, y) gives an (r, g, b, a) tuple."""
    raw = b''.join(b'\x00' + b''.join(struct.pack('4B', *pixel(x, y)) for x in range(width))
                   for y in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    png = (b'\x89PNG\r\n\x1a\n'
           + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
           + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
    out = os.path.join(ASSETS, 'image', name)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'wb') as f:
        f.write(png)


def card(border, inside, width=224, height=312, edge=10):
    """A card-sized rectangle: solid border around a solid inside."""
    def pixel(x, y):
        inner = edge <= x < width - edge and edge <= y < height - edge
        return inside if inner else border
    return width, height, pixel


def disc(colour, size=96):
    """A solid circle on a transparent square."""
    r = size / 2.0

    def pixel(x, y):
        inner = (x + 0.5 - r) ** 2 + (y + 0.5 - r) ** 2 <= (r - 1) ** 2
        return colour if inner else (0, 0, 0, 0)
    return size, size, pixel


if __name__ == '__main__':
    build_db('cards.sql', 'mtg_doctor_db.db', 'mtg_doctor_db.jpg')
    build_db('rules.sql', 'mtg_rules.db', 'mtg_rules.jpg')
    # not found: grey card; downloading: blue card; export icon: teal disc
    write_png('image_not_found_place_holder.png', *card((97, 97, 97, 255), (189, 189, 189, 255)))
    write_png('image_downloading_place_holder.png', *card((21, 101, 192, 255), (144, 202, 249, 255)))
    write_png('deck_export_icon.png', *disc((0, 137, 123, 255)))
