for (name in ['Probe', 'ProbeUser', 'ChecksHandler']) assert new File(basedir, "target/test-classes/com/example/checks/${name}.class").isFile()
assert !new File(basedir, 'target/classes/com').exists()
