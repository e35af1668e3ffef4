/**
 * data_init.c: copies the initialised data from flash to RAM and clears .bss, using the symbols
 * of the GCC linker script. Call it before main when the startup code does not.
 */
#include <stdint.h>

extern uint32_t _sidata, _sdata, _edata, _sbss, _ebss;

void data_init(void)
{
  uint32_t *src = &_sidata;
  uint32_t *dst = &_sdata;
  while (dst < &_edata)
  {
    *dst++ = *src++;
  }
  for (dst = &_sbss; dst < &_ebss;)
  {
    *dst++ = 0U;
  }
}
