#!/usr/bin/env bash
# Builds the MIDlet, starts the stand-in blog server on 127.0.0.1:8080 and then the MIDlet in the
# emulator window. HEADLESS=1 runs the emulator without a display; arguments go to the emulator.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
mkdir -p run
java -cp "$CP" standin.BlogServer 8080 run/server alice secret News Travel Photos &
SERVER=$!
trap 'kill $SERVER' EXIT
MAIN=org.microemu.app.Main
if [ -n "$HEADLESS" ]; then MAIN=org.microemu.app.Headless; JAVA_OPTS="$JAVA_OPTS -Djava.awt.headless=true"; fi
java $JAVA_OPTS -Dstandin.phone=run/phone -Dstandin.outbox=run/outbox -cp "$CP" $MAIN \
  --appclassloader system --rms file --impl standin.PhoneDevice "$@" \
  com.synevio.blogclient.BlogClientMIDlet --propertiesjad BlogClient.jad
