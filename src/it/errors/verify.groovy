def log = new File(basedir, 'build.log').text
assert log.contains('[ERROR] ' + new File(basedir, 'src/main/models/malformed.xml') + ' [4:7]: Code generation failed')
def invalid = new File(basedir, 'src/main/models/invalid.xml').path
assert log.contains("[ERROR] $invalid [3:34]: Imported model nowhere.xml not found")
assert log.contains("[ERROR] $invalid [5:39]: Field id has unknown type Long")
assert log.contains("[WARNING] $invalid [7:28]: Message Empty has no fields")
assert !log.contains("$invalid [2:")
assert log.contains('Code generation failed: Model file ' + new File(basedir, 'src/main/models/missing.xml'))
assert !new File(basedir, 'target/generated-sources/nvx-esm/com').exists()
