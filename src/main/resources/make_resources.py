#!/usr/bin/env python3
"""Writes, next to this script, every resource the game loads, in its plainest working form:
PNGs of plain colour blocks, placeholder tables, empty MIDI files, and maps/actor scripts that can be walked."""
import os, struct, zlib

OUT = os.path.dirname(os.path.abspath(__file__))


def put(name, data):
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def png(name, w, h, boxes=()):  # RGBA image, transparent but for the opaque (x, y, w, h, 0xRRGGBB) boxes
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    px = [bytearray(4 * w) for _ in range(h)]
    for bx, by, bw, bh, rgb in boxes:
        for r in px[by:by + bh]:
            r[4 * bx:4 * (bx + bw)] = bytes((rgb >> 16, rgb >> 8 & 255, rgb & 255, 255)) * bw
    rows = b''.join(b'\0' + r for r in px)
    put(name + '.png', b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def s16(*v): return struct.pack('>%dh' % len(v), *v)
def s32(*v): return struct.pack('>%di' % len(v), *v)
def utf(s): b = s.encode('utf-8'); return struct.pack('>H', len(b)) + b
def strings(a): return s16(len(a)) + b''.join(utf(s) for s in a)


# Images: sizes where the code cuts cells, divides by the size or centres; any small size elsewhere.
IMAGES = dict(
    bbox=(120, 80), red=(40, 40), king86=(40, 40), logo_bg=(200, 100), splash1=(320, 240), splash2=(320, 240),
    splash3=(100, 150), splash4=(12, 17), splash5=(24, 24), splash6=(24, 24), splash7=(24, 24), splash8=(30, 30),
    splash9=(24, 24), splash11=(114, 48), splash12=(228, 84), splash13=(32, 16), splash16=(320, 30),
    splash18=(160, 100), splash19=(144, 76), splash20=(198, 135), splash21=(90, 66), dalog=(320, 60),
    key=(40, 24), keyicon=(85, 17), cool3=(80, 20), win=(198, 104), wupin=(162, 20), num=(70, 7), num2=(130, 18),
    num3=(180, 25), hitnum1=(150, 14), hitnum2=(226, 29), numflash=(86, 75), keyhelp=(135, 30), line1=(320, 240),
    line2=(320, 240), tash=(36, 17), cool2=(30, 15), cool=(130, 50), yun=(85, 39), hua0=(19, 19),
    mapworld=(320, 240), selectmap=(16, 18), selectmap1=(336, 46), exit_bg=(320, 240))
SMALL = ('logo_m logo_s logo_c logo_t1 logo_t2 logo_up logo_middle logo_down splash10 splash14 splash15 MenuCG1 '
         'MenuCG2 MenuCG3 tanhao ceo jm point money shuxing kuang1 sun hua1 hua2 ye0 ye1 ye2 ye3 xin').split()
SMALL += ['head%d' % i for i in range(1, 7)]
SMALL += ['cg/cg%d' % i for i in range(1, 13)]
for name in SMALL:
    IMAGES.setdefault(name, (20, 20))
# Opaque plain colours: backdrops that a screen draws first (light, so black text reads on them), the
# panels that text is drawn on (light under black and red text: rows 5/6 and box 16; dark under white
# and red: header 7; mid-tone under black or white: panel 9 and the dialogue panel), and what stands in
# play and on the world map. All else stays clear.
PLAIN = dict(splash1=0xDCE8F4, splash2=0xF0E8D8, exit_bg=0xE4E4E4, mapworld=0xD8ECD0, splash5=0xF8D49C,
             splash6=0xFFF4CC, splash7=0x302820, splash9=0x948468, splash16=0xF6F0E0, dalog=0x948468,
             wupin=0xE8C040, selectmap=0xD02020)
for n in range(5):
    IMAGES['level%d_0_tile_Back' % n] = (320, 240)
    PLAIN['level%d_0_tile_Back' % n] = (0xD8ECF8, 0xE0F0E0, 0xF0ECDC, 0xE8E0F0, 0xF4E4E0)[n]
    for atlas in ('level%d_tile' % n, 'level%d_0_tile' % n):  # 16x16 cells: 0 solid floor, 1 one-way floor
        png(atlas, 32, 32, [(0, 0, 16, 16, 0x806040), (16, 0, 16, 16, 0xB89868)])
# Actor sheets (mapActor<type>): one 16x40 body box. Hero forms blue, keepers of equipment, saves and
# items green, teal and orange, effects pale; every other type (enemies, scene actors) red.
ACTOR_COLOURS = {0: 0x2850C8, 1: 0x2850C8, 20: 0x2850C8, 21: 0x2850C8, 2: 0xF0F080, 3: 0xFFB060,
                 16: 0x30A040, 17: 0x20A0A0, 18: 0xE08020}
for t in range(22):
    IMAGES['mapActor/mapActor%d' % t] = (16, 40)
    PLAIN['mapActor/mapActor%d' % t] = ACTOR_COLOURS.get(t, 0xC02828)
for name, (w, h) in IMAGES.items():
    if name == 'selectmap1':  # world-map node markers: a 16x16 block in each 48x46 cell
        png(name, w, h, [(48 * c + 16, 15, 16, 16, 0x6040A0) for c in range(7)])
    else:
        png(name, w, h, [(0, 0, w, h, PLAIN[name])] if name in PLAIN else [])

# Music: the smallest valid standard MIDI file.
for name in ('menu', 'gate', 'gj', 'cg'):
    put(name + '.mid', b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\0\xff\x2f\0')

# Animation sets (Sprite.readFrom). One image box, the 16x40 sheet, drawn over the body in both frames;
# frame 0 has a body box only, frame 1 adds an attack box 40 px ahead. 60 actions, one frame of 6 ticks
# each, with velocities (8.8 fixed point) per action.
HERO = {3: (0, -2560, 0, 0), 4: (0, -1536, 0, 128), 5: (768, -1536, 0, 128), 6: (0, -2560, 0, 0),
        7: (0, -1536, 0, 128), 8: (768, -1536, 0, 128), 9: (0, 512, 0, 128), 10: (768, 512, 0, 128),
        12: (768, 0, 0, 0), 15: (0, -512, 0, 0), 16: (0, 512, 0, 0), 17: (0, -1024, 0, 128),
        18: (-512, 0, 0, 0), 19: (-512, -1536, 0, 128), 20: (-512, 256, 0, 128), 25: (0, 256, 0, 128)}
HERO_ATTACKS = set(range(25, 51)) | {57, 58, 59}
ENEMY = {1: (-256, 0, 0, 0), 3: (256, 0, 0, 0), 5: (512, -1536, 0, 128), 6: (512, 0, 0, 128),
         7: (0, 256, 0, 128), 10: (256, 0, 0, 0), 16: (-768, 0, 0, 0)}  # enemies face left unless flags[0] is set
BODY = (-8, -40, 8, 0)
for t in range(22):
    if t in (0, 1, 2):
        moves, attacks = HERO, HERO_ATTACKS
    elif t in (3, 7, 13, 16, 17, 18, 20, 21):
        moves, attacks = {}, (set(range(5)) if t in (20, 21) else set())  # 20/21: the hero's two skills
    else:
        moves, attacks = dict(ENEMY), {2}
    if t == 4:
        moves[6] = (1024, -2048, 0, 0)  # intro: slot 12 leaves the screen (upwards) in action 6
    reach = (0, -40, 40, 0) if t in (0, 1, 2, 20, 21) else (-40, -40, 0, 0)
    part = (1, 0, 0, -8, -40)  # one part: box 0, unflipped, at the body's top left
    data = s16(0, 1, 0, 0, 16, 40, 2, *part + BODY + (0, 0, 0, 0)) + s16(*part + BODY + reach) + s16(60)
    for a in range(60):
        data += s16(1, 1 if a in attacks else 0, 6, *moves.get(a, (0, 0, 0, 0)))
    put('anim/%d.anim' % t, data)

# Tables read on a new or loaded game. Items: 9 ints each (stats 0-5, owned count, kind, price);
# 0-15 equipment (kinds 0/1 weapons with attack, 2 armour, 3 accessory), 16-20 consumables (kind 4).
items = []
for i in range(21):
    it = [0] * 9
    if i < 16:
        kind = (0, 0, 1, 1)[i] if i < 4 else 2 + (i - 4) // 6
        it[7], it[8] = kind, 100 * (i + 1)
        it[2 if kind < 2 else 3 if kind == 2 else 0] = 10 * (i + 1)
        it[6] = 1 if i in (1, 4, 10) else 0  # item 0 is the equipped weapon
    else:
        it[6], it[7], it[8] = (3, 1, 1, 0, 0)[i - 16], 4, 20 + 10 * (i - 16)
    items += it
put('res1.bin', s16(len(items)) + s32(*items))
put('res2.bin', s16(len(items)) + s32(*items))
put('resName.bin', strings(['Item %d' % i for i in range(21)]))
put('resabout.bin', strings(['Item %d' % i for i in range(21)]))
quests = []  # 8 ints each: state/type/main, targets, group, counters, next quests, item, exp, gold
for q in range(16):
    quests += [(110 if q == 0 else 10), -1, q, 0, (1 if q == 0 else 0), -1, 10, 50]
put('TaskDate.bin', s16(len(quests)) + s32(*quests))
put('dalog.bin', s16(47) + b''.join(s16(1) + utf(str(n)) for n in range(47)))
put('TaskText.bin', s16(16) + b''.join(s16(4) + s16(1) + utf('Task %d' % q) + (s16(1) + utf('.')) * 3
                                       for q in range(16)))

# Levels: "id:rightmost door x:floor y's" from the door table mapData in MenuScreen (door points, the
# arrival points of doors leading in and of the story's scene changes). Every floor height gets a
# full-width floor (the lowest solid, the others one-way); one-way floors are added so that no two
# floors are more than 4 rows apart.
LEVELS = ('1:320:208 2:320:208 3:320:208 101:479:303 102:717:303 103:958:239,303 104:477:220,255,591 '
          '105:477:262,303 106:718:219,255,431 107:958:185,223,303 108:718:265,303 109:958:239,303 201:480:287 '
          '202:720:271 203:480:271 204:960:271 205:720:143,271 206:960:127,271 207:720:79,815,911 208:720:271 '
          '209:720:271 210:480:271 211:720:207,527 212:0:95,911 213:480:175,591 214:480:271 215:480:271 '
          '301:608:287 302:608:287 401:480:271 402:480:271 403:720:271 404:720:175,271 405:720:175,271 '
          '406:480:447,911 407:1200:239 408:720:143,911 409:480:175,271 410:960:271 411:720:271 412:720:255 '
          '413:960:287 414:720:271 415:480:271 501:480:271 502:480:271 503:720:191 504:320:239,591 505:720:271 '
          '506:960:271 507:720:271 508:480:239,911 509:480:271 510:720:239 511:720:271 512:960:239 '
          '513:720:175,271 514:720:175,591 515:720:271 516:720:271 517:480:271 601:480:239,271 602:960:239 '
          '603:480:207,671 604:1200:223,271 605:0:143,671 606:1200:159,239 607:480:207,671 608:1920:129,319 '
          '609:480:207,671 610:1920:223 611:1200:175,271 612:480:95,911 613:1200:255,271 614:1200:271 '
          '615:0:95,431,1231 616:0:271 617:720:271 618:480:159,911 619:720:271 620:1200:223,271,1231 '
          '621:1200:191,1231 622:1200:1231 623:1200:1231 701:0:223')  # 620: intro floor 223; 621: story arrival


def record(t, x, y, flags=0x0C, level=0, drops=(0, 0), limits=(0, 0)):  # state 0
    return [t, 0, flags, level, 0, drops[0], drops[1], x, y, limits[0], limits[1]]


def script(name, recs, slots={}):  # slots: records that replace the default of their slot
    recs += [record(3, 0, 0, 0x04)] * (26 - len(recs))  # slots up to 25 exist (story code uses them), inactive
    for slot, rec in slots.items():
        recs[slot] = rec
    put(name, s16(11 * len(recs)) + s16(*sum(recs, [])))


# Actors that story chapters (MenuScreen.runStage) wait on in fixed slots; 0x20 makes one solid at load.
# Type-5 actors fight as the levels' other enemies; the rest of each level stays as above. 621's slot 24
# is type 4, which has no fighting think() in play, so chapter 23's walk (step 7) takes it out of view
# (step 8) instead of after the hero.
FOE = dict(level=4, drops=(5099, 1650))  # always 50 gold, half the time item 16
STORY = {2: {15: record(5, 250, 207, 0x2C, **FOE)},  # chapter 19
         214: {14: record(5, 350, 271, limits=(300, 460), **FOE)},  # chapters 7, 8
         215: {4: record(18, 200, 271), 15: record(5, 400, 271, 0x2C, **FOE)},  # chapter 9
         301: {16: record(16, 200, 287), 18: record(18, 400, 287)},  # chapters 12, 16
         621: {10: record(16, 300, 1080, 0x04), 12: record(4, 420, 191), 13: record(16, 360, 191),  # chapter 23
               14: record(16, 380, 191), 23: record(5, 1000, 191, **FOE), 24: record(4, 310, 191)},
         623: {15: record(16, 300, 1231, 0x04)}}  # chapter 25

for entry in LEVELS.split():
    level, maxx, ys = entry.split(':')
    level, rows = int(level), sorted({(int(y) + 1) // 16 for y in ys.split(',')})
    w, h = max(30, int(maxx) // 16 + 2), max(15, rows[-1] + 1)
    for a, b in list(zip(rows, rows[1:])):
        rows += range(b - 3, a + 1, -3)
    cells = bytearray(b'\0\xff' * w * h * 2)  # front layer then back layer, all empty
    for r in rows:
        cells[2 * w * r:2 * w * (r + 1)] = (b'\x02\x00' if r == max(rows) else b'\x08\x01') * w  # atlas cell 0/1
    put('p%d.DAT' % level, struct.pack('>4H', w, h, 16, 16) + bytes(cells))
    floor, x = 16 * max(rows) - 1, 120 if level == 1 else 48
    # Slot 0 hero, 1 its mirror, 2 level-up effect, 3/4 hero item types 20/21, 5-7 hit sparks.
    recs = [record(0, x, floor), record(1, x, floor), record(2, x, floor, 0x04), record(20, x, floor, 0x04),
            record(21, x, floor, 0x04)] + [record(3, x, floor, 0x04)] * 3
    if level == 1:  # hero arrives at 120 from the intro; keepers: items 190, equipment 220, save 250; door at x 320
        recs += [record(18, 190, floor), record(17, 250, floor), record(5, 40, floor, limits=(16, 100), **FOE),
                 record(16, 220, floor)]
    else:
        recs += [record(5, w * 6, floor, 0x0D, **FOE), record(5, w * 11, floor, 0x0D, **FOE)]
    script('script%d.bin' % level, recs, STORY.get(level, {}))

# Intro (script0 on p620, Actor.think while gameMode is 4). Everyone stands on the floor at y 223 and is
# updated off-screen too (0x10). Slots 8-17 and 22 start visible, 18-21 are switched on by the scene.
# Type 16 never moves; type 4 (slot 12) flies off the top of the screen in action 6; type 6 (slot 22,
# facing left) walks to slot 17 in action 1 and drops back to the floor in actions 5-7.
y = 223
recs = [record(0, 300, y, 0x04), record(1, 300, y, 0x04), record(2, 300, y, 0x04), record(20, 300, y, 0x04),
        record(21, 300, y, 0x04)] + [record(3, 300, y, 0x04)] * 3
recs += [record(16, x, y, 0x1C) for x in (300, 320, 340, 260)]  # slots 8-11
recs += [record(4, 360, y, 0x1C)] + [record(16, x, y, 0x1C) for x in (280, 380, 240, 400, 250)]  # 12-17
recs += [record(16, 250, y, 0x14)] * 3 + [record(16, 0, y, 0x14), record(6, 350, y, 0x1C)]  # 18-22
script('script0.bin', recs)
